/*
 * Call details from the server; log_id and door_id identify the call in every later request.
 */
package com.allelin.app.ui.door.message;

import com.allelin.app.net.CommEntity;

public class DoorMessageEntity extends CommEntity<DoorMessageEntity> {

    public String log_id;
    public String title;
    public String door_id;
    public String shipin_url;
    public int room_id;
}

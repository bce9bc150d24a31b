/*
 * Open-status detail whose mima and tel choose the failure dialog openDoorWaitResult shows.
 */
package com.allelin.app.ui.door.message;

import com.allelin.app.net.CommEntity;

public class DoorOpenStatusEntity extends CommEntity<DoorOpenStatusEntity> {

    public String mima;
    public String tel;
}

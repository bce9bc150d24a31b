/*
 * Version-check response data whose versionName, desc and downloadUrl drive the update prompt.
 */
package com.allelin.app.ui.main;

import com.allelin.app.net.CommEntity;

public class VersionEntity extends CommEntity<VersionEntity> {

    public String versionName;
    public String path;
    public String downloadUrl;
    public String desc;
}

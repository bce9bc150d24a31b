/*
 * Response of the relationship options: each guanxi entry gives the id sent on submit and a title,
 * which toString returns as the text the options picker shows for that entry.
 */
package com.allelin.app.ui.mine.face;

import android.support.annotation.NonNull;

import com.allelin.app.net.CommEntity;

import java.util.List;

/**
 * <pre>
 *     desc   : 人脸关系
 * </pre>
 */

public class FaceRelationshipEntity extends CommEntity<FaceRelationshipEntity> {

    public List<GuanxiEntity> guanxi;

    public static class GuanxiEntity {
        public String id;
        public String title;

        @NonNull
        @Override
        public String toString() {
            return title;
        }
    }
}

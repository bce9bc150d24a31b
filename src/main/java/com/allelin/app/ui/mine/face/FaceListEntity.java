/*
 * Response of the face list: the payload holds a tip text and a list of entries, and each entry is
 * Serializable so it can travel between screens as the faceEntity extra.
 */
package com.allelin.app.ui.mine.face;

import com.allelin.app.net.CommEntity;

import java.io.Serializable;
import java.util.List;

/**
 * <pre>
 *     desc   : 人脸列表
 * </pre>
 */

public class FaceListEntity extends CommEntity<FaceListEntity> {

    public String tips;
    public List<ListsEntity> lists;

    public static class ListsEntity implements Serializable {
        public String id;
        public String nickname;
        public String renlian_cover;
        public String wuye_name;
        public String wenzi;
        /**
         * The open button acts only when this equals 1.
         */
        public int is_can_caiji;
    }
}

/*
 * A delivery option that pairs an id with its title. toString returns the title, so list widgets
 * that print their items show the title.
 */
package com.allelin.app.ui.fresh.confirm;

/**
 * <pre>
 *     desc   : 配送方式
 * </pre>
 */

public class DistributionModeEntity {

    public String id;
    public String title;

    public DistributionModeEntity(String id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * 选择器中显示的文字
     */
    @Override
    public String toString() {
        return title;
    }
}

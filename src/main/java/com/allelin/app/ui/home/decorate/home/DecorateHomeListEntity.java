/*
 * One entry of the decoration list; this screen reads only id, which it passes to the detail
 * screen.
 */
package com.allelin.app.ui.home.decorate.home;

import java.util.List;

public class DecorateHomeListEntity {

    public String id;
    public String title;
    public String companyName;

    public List<String> cover;

    public String koubei;
    public String anli_num;
    public String gongdi_num;

    public String logo;
}

/*
 * One row of the home service list. Its id is passed to the detail screen when the row is tapped.
 */
package com.allelin.app.ui.home.education.home;

import java.io.Serializable;
import java.util.List;

public class EducationHomeServiceListEntity implements Serializable {

    public String id;
    public String title;
    public String price;
    public String pre_price;
    public String canyu_num;
    public List<String> cover;
}

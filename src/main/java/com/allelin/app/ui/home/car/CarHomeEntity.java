/*
 * Holds the car home header response: banner images, news notices, category and brand cells,
 * recommended cars and sale items. The activity reads these lists from the response's data field.
 * The nested classes are the item shapes for each list.
 */
package com.allelin.app.ui.home.car;

import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.classify.ClassifyEntity;

import java.util.List;

public class CarHomeEntity extends CommEntity<CarHomeEntity> {

    public List<LunboResEntity> lunbo_res;//图轮播
    public List<HotNewsEntity> hotNews;//新闻
    public List<ClassifyEntity> cateLists;//品牌类
    public List<ClassifyEntity> nav;//类型
    public List<ListEntity> lists;//卖家展示信息

    public List<TuijianEntity> tuijian;//推荐

    /**
     * One banner page; the activity loads only logo as the image.
     */
    public static class LunboResEntity
    {
        public String title;//标题
        public String logo;//图片地址
    }

    /**
     * One notice line; the activity shows title and opens surl when tapped.
     */
    public static class HotNewsEntity
    {
        public String id;
        public String title;
        public String surl;

    }

    public static class ListEntity
    {
        public String id;//信息ID
        public String title;//标题
        public String cover;//封面图
        public String money;//金额
        public String new_money;//金额

        public String licheng;//公里

        public String year;//年份

    }

    /**
     * A recommended car; its id is passed to the detail screen when tapped.
     */
    public static class TuijianEntity
    {
        public String id;//信息ID
        public String title;//标题
        public String cover;//封面图
        public String money;//金额
    }

}

/*
 * Declares the app's HTTP API as a Retrofit service interface; Retrofit builds its implementation,
 * so there is no state here and no call order. Each method maps to one POST to a relative path and
 * returns an RxJava Observable, which Retrofit can only produce when an RxJava call adapter is
 * registered on the Retrofit instance. The Observable emits the response body converted into the
 * declared entity type. Most methods send form-encoded fields, two upload multipart bodies, and a
 * few take their request path or their whole field set from the caller. Endpoints are grouped by
 * feature path prefix.
 */
package com.allelin.app.net;

import com.allelin.app.ui.account.login.LoginEntity;
import com.allelin.app.ui.account.register.VerifyCodeEntity;
import com.allelin.app.ui.door.DoorHomeEntity;
import com.allelin.app.ui.door.house.add.AddHouseSelectEntity;
import com.allelin.app.ui.door.house.change.ChangeHouseEntity;
import com.allelin.app.ui.door.house.myhouse.MyHouseEntity;
import com.allelin.app.ui.door.message.DoorMessageEntity;
import com.allelin.app.ui.door.message.DoorOpenStatusEntity;
import com.allelin.app.ui.fresh.FreshHomeEntity;
import com.allelin.app.ui.fresh.FreshHomeListEntity;
import com.allelin.app.ui.fresh.FreshShoppingCartNumEntity;
import com.allelin.app.ui.fresh.FreshSpecificationsEntity;
import com.allelin.app.ui.fresh.car.FreshAddShoppingCarEntity;
import com.allelin.app.ui.fresh.car.FreshShoppingCarEntity;
import com.allelin.app.ui.fresh.car.FreshShoppingCarSettlementEntity;
import com.allelin.app.ui.fresh.confirm.FreshConfirmEntity;
import com.allelin.app.ui.fresh.confirm.FreshPayParamsEntity;
import com.allelin.app.ui.fresh.confirm.ShoppingAddressCheckEntity;
import com.allelin.app.ui.fresh.detail.FreshDetailEntity;
import com.allelin.app.ui.fresh.detail.FreshDetailGoodsEntity;
import com.allelin.app.ui.home.CommentListDataEntity;
import com.allelin.app.ui.home.HomeEntity;
import com.allelin.app.ui.home.HomeMoreNewsEntity;
import com.allelin.app.ui.home.car.CarHomeEntity;
import com.allelin.app.ui.home.car.CarHomeMoreDataEntity;
import com.allelin.app.ui.home.car.brand.CarBrandEntity;
import com.allelin.app.ui.home.car.detail.CarDetailEntity;
import com.allelin.app.ui.home.car.filter.CarFilterEntity;
import com.allelin.app.ui.home.city.ChangeCityEntity;
import com.allelin.app.ui.home.convenience.detail.ConvenienceDetailEntity;
import com.allelin.app.ui.home.convenience.home.ConvenienceHomeEntity;
import com.allelin.app.ui.home.convenience.home.ConvenienceHomeListMoreEntity;
import com.allelin.app.ui.home.convenience.phone.PhoneListEntity;
import com.allelin.app.ui.home.convenience.release.ConvenienceReleaseDataEntity;
import com.allelin.app.ui.home.decorate.cases.DecorateCaseEntity;
import com.allelin.app.ui.home.decorate.cases.DecorateCaseMoreEntity;
import com.allelin.app.ui.home.decorate.cases.detail.DecorateCaseDetailEntity;
import com.allelin.app.ui.home.decorate.classify.DecorateClassifyEntity;
import com.allelin.app.ui.home.decorate.detail.DecorateDetailEntity;
import com.allelin.app.ui.home.decorate.home.DecorateHomeEntity;
import com.allelin.app.ui.home.decorate.home.DecorateHomeMoreListEntity;
import com.allelin.app.ui.home.education.classify.EducationClassifyEntity;
import com.allelin.app.ui.home.education.detail.EducationDetailEntity;
import com.allelin.app.ui.home.education.home.EducationHomeEntity;
import com.allelin.app.ui.home.education.home.EducationHomeMoreEntity;
import com.allelin.app.ui.home.food.FoodHomeDataEntity;
import com.allelin.app.ui.home.food.FoodListEntity;
import com.allelin.app.ui.home.food.detail.FoodDetailEntity;
import com.allelin.app.ui.home.house.HouseEntity;
import com.allelin.app.ui.home.house.HouseMoreListEntity;
import com.allelin.app.ui.home.house.agent.detail.AgentDetailEntity;
import com.allelin.app.ui.home.house.agent.list.AgentListEntity;
import com.allelin.app.ui.home.house.detail.new_house.HouseNewDetailEntity;
import com.allelin.app.ui.home.house.detail.used.HouseUsedDetailEntity;
import com.allelin.app.ui.home.house.list.HouseListEntity;
import com.allelin.app.ui.home.house.neighbourhoods.NeighbourhoodsEntity;
import com.allelin.app.ui.home.house.neighbourhoods.detail.NeighbourhoodsDetailEntity;
import com.allelin.app.ui.home.house.release.hire.HouseReleaseHireEntity;
import com.allelin.app.ui.home.house.release.rent.HouseReleaseRentListEntity;
import com.allelin.app.ui.home.house.release.rent.HouseReleaseRentParamEntity;
import com.allelin.app.ui.home.house.rent.HouseRentEntity;
import com.allelin.app.ui.home.house.rent.detail.HouseRentDetailEntity;
import com.allelin.app.ui.home.news.NewsDetailEntity;
import com.allelin.app.ui.home.recruitment.RecruitmentEntity;
import com.allelin.app.ui.home.recruitment.RecruitmentMoreEntity;
import com.allelin.app.ui.home.recruitment.detail.RecruitmentDetailEntity;
import com.allelin.app.ui.home.recruitment.my.MyRecruitmentEntity;
import com.allelin.app.ui.home.recruitment.release.RecruitmentReleaseSelectEntity;
import com.allelin.app.ui.home.recruitment.resume.MyResumeEntity;
import com.allelin.app.ui.home.used.UsedHomeEntity;
import com.allelin.app.ui.home.used.UsedHomeMoreEntity;
import com.allelin.app.ui.home.used.classify.UsedClassifyEntity;
import com.allelin.app.ui.home.used.detail.UsedDetailEntity;
import com.allelin.app.ui.home.used.idle.IdleEntity;
import com.allelin.app.ui.home.used.release.ReleaseUsedEntity;
import com.allelin.app.ui.main.VersionEntity;
import com.allelin.app.ui.mall.MallEntity;
import com.allelin.app.ui.mall.MallMoreListEntity;
import com.allelin.app.ui.mall.classify.MallClassifyEntity;
import com.allelin.app.ui.mall.detail.GoodsDetailEntity;
import com.allelin.app.ui.mall.fresh.FreshHomeClassifyEntity;
import com.allelin.app.ui.mall.fresh.commodity.FreshCommodityEntity;
import com.allelin.app.ui.mine.MineEntity;
import com.allelin.app.ui.mine.UserDataEntity;
import com.allelin.app.ui.mine.address.edit.ProvinceCityEntity;
import com.allelin.app.ui.mine.address.list.ShippingAddressListEntity;
import com.allelin.app.ui.mine.business.enter.BusinessEnterEntity;
import com.allelin.app.ui.mine.face.FaceListEntity;
import com.allelin.app.ui.mine.face.FaceRelationshipEntity;
import com.allelin.app.ui.mine.friend.ShareFriendEntity;
import com.allelin.app.ui.service.ServiceEntity;
import com.allelin.app.ui.service.ServiceMoreListEntity;
import com.allelin.app.ui.service.classify.ServiceAllClassifyEntity;
import com.allelin.app.ui.service.classify.ServiceClassifyEntity;
import com.allelin.app.ui.service.detail.ServiceDetailEntity;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;

public interface ApiServer {
    /**
     * 获取版本信息
     */
    @POST("api/androidApi/UserAppGetVersion.html")
    Observable<VersionEntity> checkVersion();

    /**
     * 获取验证码
     */
    @FormUrlEncoded
    @POST("api/siteApi/sendSms.html")
    Observable<VerifyCodeEntity> sendSms(@Field("tel") String tel);

    /**
     * 注册
     */
    @FormUrlEncoded
    @POST("api/myCenterApi/doRegister.html")
    Observable<CommEntity<String>> register(@Field("tel") String tel, @Field("password") String password, @Field("deviceid") String deviceid, @Field("vcode") String vcode);

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("api/myCenterApi/doLogin.html")
    Observable<LoginEntity> login(@Field("tel") String tel, @Field("password") String password, @Field("deviceid") String deviceid,
                                  @Field("getui_cid") String getuiCid, @Field("sfrom") String sfrom);


    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("api/myCenterApi/doForgetPwd.html")
    Observable<CommEntity<String>> forget(@Field("tel") String tel, @Field("password") String password, @Field("deviceid") String deviceid,
                                          @Field("vcode") String vcode);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("api/myCenterApi/doUpdatePwd.html")
    Observable<CommEntity<String>> updatePassword(@Field("oldpassword") String oldPassword, @Field("password") String password);

    /**
     * 获取网络首页数据
     */
    @POST("api/homeApi/index.html")
    Observable<HomeEntity> getHomeData();

    /**
     * 获取选择城市数据
     */
    @POST("api/homeApi/selectCity.html")
    Observable<ChangeCityEntity> getChangeCityData();

    /**
     * 获取更多新闻数据
     *
     * @param page
     */
    @FormUrlEncoded
    @POST("api/homeApi/newsList.html")
    Observable<HomeMoreNewsEntity> getHomeMoreData(@Field("page") String page);

    /**
     * 获取新闻详情数据
     *
     * @param newsId
     */
    @FormUrlEncoded
    @POST("api/homeApi/newsDetail.html")
    Observable<NewsDetailEntity> getNewsDetailData(@Field("news_id") String newsId);

    /**
     * 上传App的极光推送id
     *
     * @param jgcid 极光推送id
     */
    @FormUrlEncoded
    @POST("api/jiguangApi/doSaveJiguangCid.html")
    Observable<CommEntity<String>> uploadJPushId(@Field("jgcid") String jgcid);

    /**
     * 获取修改前的用户数据
     */
    @POST("api/myCenterApi/DoSaveInfoBefore.html")
    Observable<UserDataEntity> getUserData();

    /**
     * 保存修改后的数据
     *
     * @param cover    头像
     * @param nickname 昵称
     * @param sex      性别
     * @param address  地址
     */
    @FormUrlEncoded
    @POST("api/myCenterApi/DoSaveInfo.html")
    Observable<CommEntity<String>> saveUserData(@Field("cover") String cover, @Field("nickname") String nickname,
                                                @Field("sex") String sex, @Field("address") String address);


    /**
     * 获取商城分类列表数据
     *
     * @param nav2Id 商家分类id
     * @param page   页数
     */
    @FormUrlEncoded
    @POST("apiShop/homeApi/list.html")
    Observable<MallClassifyEntity> getMallClassifyData(@Field("lid") String nav2Id, @Field("cid") String nav3Id,
                                                       @Field("page") String page);

    /**
     * 获取商品详情数据
     */
    @FormUrlEncoded
    @POST("apiShop/homeApi/detail.html")
    Observable<GoodsDetailEntity> getGoodsDetailById(@Field("goods_id") String goodsId);

    /**
     * 上传图片
     *
     * @param fileKey
     * @param file
     * @param uid
     * @param token
     */
    @Multipart
    @POST("api/siteApi/uploadRenlian.html")
    Observable<UploadImageEntity> uploadFaceImage(@Part("file_key") RequestBody fileKey, @Part MultipartBody.Part file,
                                                  @Part("uid") RequestBody uid, @Part("token") RequestBody token);

    /**
     * 上传图片
     *
     * @param fileKey
     * @param file
     */
    @Multipart
    @POST("api/siteApi/upload.html")
    Observable<UploadImageEntity> uploadImage(@Part("file_key") RequestBody fileKey, @Part MultipartBody.Part file);

    /**
     * 保存图片
     *
     * @param id
     */
    @FormUrlEncoded
    @POST("api/myCenterApi/saveRenlianData.html")
    Observable<CommEntity<String>> uploadFaceImage(@Field("id") String id);

    /**
     * 获取人脸信息列表
     */
    @POST("api/renlianApi/getRenlianData.html")
    Observable<FaceListEntity> getFaceListData();

    /**
     * 保存关系的信息
     *
     * @param renlianAttachId
     * @param truename
     * @param tel
     * @param guanxi
     * @param pkId
     */
    @FormUrlEncoded
    @POST("api/RenlianApi/saveRenlianData.html")
    Observable<CommEntity<String>> uploadFaceRelationship(@Field("renlian_attach_id") String renlianAttachId,
                                                          @Field("truename") String truename,
                                                          @Field("tel") String tel,
                                                          @Field("guanxi") String guanxi,
                                                          @Field("pk_id") String pkId);

    /**
     * 获取保存人脸关系前的信息
     *
     * @param pkId
     */
    @FormUrlEncoded
    @POST("api/RenlianApi/getInfoBeforSaveRenlian.html")
    Observable<FaceRelationshipEntity> getRelationshipData(@Field("pk_id") String pkId);


    /**
     * 删除人脸
     *
     * @param pkId
     */
    @FormUrlEncoded
    @POST("api/RenlianApi/deleteRenlian.html")
    Observable<CommEntity<String>> deleteFace(@Field("id") String pkId);

    /**
     * 获取省市区数据列表
     */
    @POST("apiShop/addressApi/getProvinceArea.html")
    Observable<ProvinceCityEntity> getProvinceCityData();

    /**
     * 新增收货地址
     *
     * @param addressId 地址Id——如果是编辑则要传递，如果是新增则不用传递
     * @param name      收货人
     * @param tel       电话
     * @param provinceId    省
     * @param cityId        市
     * @param regionId      区
     * @param isDefAddr 是否默认0不是1是
     * @param address   详细地址
     */
    @FormUrlEncoded
    @POST("apiShop/addressApi/add.html")
    Observable<CommEntity<String>> editShippingAddressData(@Field("address_id") String addressId,
                                                           @Field("truename") String name,
                                                           @Field("tel") String tel,
                                                           @Field("province") String provinceId,
                                                           @Field("area") String cityId,
                                                           @Field("town") String regionId,
                                                           @Field("is_moren") String isDefAddr,
                                                           @Field("address") String address);

    /**
     * 获取收货列表数据
     */
    @POST("apiShop/addressApi/index.html")
    Observable<ShippingAddressListEntity> getShippingAddressListData();

    /**
     * 删除收货地址
     *
     * @param addressId
     */
    @FormUrlEncoded
    @POST("apiShop/addressApi/delete.html")
    Observable<CommEntity<String>> deleteShippingAddressData(@Field("address_id") String addressId);

    /**
     * 设置默认收货地址
     *
     * @param addressId
     */
    @FormUrlEncoded
    @POST("apiShop/addressApi/setMoren.html")
    Observable<CommEntity<String>> shippingAddressDefaultSet(@Field("address_id") String addressId);

    /**
     * 获取生鲜商品列表数据
     *
     * @param lid
     * @param page
     */
    @FormUrlEncoded
    @POST("apiShop/shenxianApi/list.html")
    Observable<FreshCommodityEntity> getFreshCommodityData(@Field("cid2") String lid, @Field("page") String page);

    /**
     * 获取生鲜首页数据
     */
    @POST("apiShop/shenxianApi/shouye.html")
    Observable<FreshHomeEntity> getFreshHomeListData();

    /**
     * 获取分类筛选列表数据
     *
     * @param cid
     */
    @FormUrlEncoded
    @POST("apiShop/shenxianApi/getCateList.html")
    Observable<FreshHomeClassifyEntity> getFreshClassifyData(@Field("cid") String cid);

    /**
     * 获取首页更多商品列表数据
     *
     * @param cid2
     * @param page
     */
    @FormUrlEncoded
    @POST("apiShop/shenxianApi/list.html")
    Observable<FreshHomeListEntity> getFreshHomeListMoreData(@Field("cid2") String cid2, @Field("page") String page);

    /**
     * 获取生鲜蔬菜商品详情
     *
     * @param goodsId
     */
    @FormUrlEncoded
    @POST("apiShop/shenxianApi/detail.html")
    Observable<FreshDetailEntity> getFreshDetailData(@Field("goods_id") String goodsId);

    /**
     * 获取更多猜你喜欢或者销量排行列表数据
     *
     * @param goodsId
     * @param pageNum 页数
     * @param type    排行方式
     */
    @FormUrlEncoded
    @POST("apiShop/shenxianApi/getTuijianLists.html")
    Observable<FreshDetailGoodsEntity> getFreshDetailGoodsData(@Field("goods_id") String goodsId, @Field("type") String type,
                                                               @Field("page") String pageNum);

    /**
     * 添加商品到购物车
     *
     * @param goodsIds
     * @param specId
     * @param num
     */
    @FormUrlEncoded
    @POST("apiShop/shenxianApi/addCart.html")
    Observable<FreshAddShoppingCarEntity> addFreshCarShopping(@Field("goods_id") String goodsIds, @Field("guige_id") String specId, @Field("num") String num);

    /**
     * 获取购物车商品列表数据
     */
    @POST("apiShop/cartApi/index.html")
    Observable<FreshShoppingCarEntity> getFreshShippingCarData();

    /**
     * 减少购物车商品数量
     *
     * @param cartId
     * @param pageNum 数量
     */
    @FormUrlEncoded
    @POST("apiShop/shenxianApi/decreaseCart.html")
    Observable<FreshAddShoppingCarEntity> decreaseFreshCarNum(@Field("goods_id") String cartId, @Field("num") String pageNum);

    /**
     * 获取商品规格
     *
     * @param goodsId
     */
    @FormUrlEncoded
    @POST("apiShop/shenxianApi/getGuige.html")
    Observable<FreshSpecificationsEntity> getFreshSpecificationsData(@Field("goods_id") String goodsId);

    /**
     * 获取购物车数量
     */
    @POST("apiShop/cartApi/cartNum.html")
    Observable<FreshShoppingCartNumEntity> getShoppingCartNum();

    /**
     * 删除商品
     *
     * @param cartId
     */
    @FormUrlEncoded
    @POST("apiShop/cartApi/delete.html")
    Observable<CommEntity<String>> deleteFreshShippingCar(@Field("cart_id") String cartId);

    /**
     * 修改购物车商品数量
     *
     * @param cartId
     * @param goodsNum
     */
    @FormUrlEncoded
    @POST("apiShop/cartApi/bianhuaNum.html")
    Observable<FreshAddShoppingCarEntity> freshShippingCarNumChange(@Field("cart_id") String cartId, @Field("num") String goodsNum);

    /**
     * 购物车结算
     *
     * @param cartId
     */
    @FormUrlEncoded
    @POST("apiShop/cartApi/jiesuan.html")
    Observable<FreshShoppingCarSettlementEntity> freshSettlement(@Field("cart_ids") String cartId);

    /**
     * 检查收货地址是否可以配送
     *
     * @param addressId
     */
    @FormUrlEncoded
    @POST("apiShop/addressApi/CheckCanPeisong.html")
    Observable<ShoppingAddressCheckEntity> shoppingAddressCheck(@Field("address_id") String addressId);

    /**
     * 提交确认订单页面商品接口
     *
     * @param cartId
     * @param addressId
     * @param isPeiSong
     * @param beiZhu
     */
    @FormUrlEncoded
    @POST("apiShop/cartApi/submitOrder.html")
    Observable<FreshConfirmEntity> submitFreshOrder(@Field("cart_ids") String cartId, @Field("address_id") String addressId,
                                                    @Field("peisong_id") String isPeiSong, @Field("beizhu") String beiZhu);

    /**
     * 商家入驻点击
     */
    @POST("api/myCenterApi/saveShopRuzhuBefore.html")
    Observable<BusinessEnterEntity> getBusinessEnterSaveData();

    /**
     * 提交商家入驻数据
     *
     * @param shopName        店铺名称
     * @param provinceId      省id
     * @param cityId          市id
     * @param regionId        地区id
     * @param address         地址
     * @param longitudeId     经度
     * @param latitudeId      纬度
     * @param mallCategoryId  商城分类id
     * @param shopProfile     店铺简介
     * @param wechat          微信
     * @param tel             电话
     * @param shopCover       店铺logo
     * @param locationCover   店铺环境图
     * @param businessLicense 营业执照
     * @param contact         联系人名称
     * @param price           天数
     * @param payment         金额
     */
    @FormUrlEncoded
    @POST("api/myCenterApi/saveShopRuzhu.html")
    Observable<CommEntity<String>> submitBusinessData(@Field("title") String shopName, @Field("province") String provinceId,
                                                      @Field("area") String cityId, @Field("xian") String regionId,
                                                      @Field("address") String address, @Field("location_x") String longitudeId,
                                                      @Field("location_y") String latitudeId, @Field("cate1") String mallCategoryId,
                                                      @Field("summery") String shopProfile, @Field("weixin") String wechat,
                                                      @Field("tel") String tel, @Field("logo") String shopCover,
                                                      @Field("covers") String locationCover, @Field("zhizhao_cover") String businessLicense,
                                                      @Field("lianxiren") String contact, @Field("days") String price,
                                                      @Field("money") String payment);

    /**
     * 餐饮模块获取首页数据
     */
    @POST("apiYlms/homeApi/index.html")
    Observable<FoodHomeDataEntity> getFoodHomeData();

    /**
     * 获取餐饮模块的首页更多数据
     *
     * @param nav2Id 二级分类的id
     * @param page   页数
     */
    @FormUrlEncoded
    @POST("apiYlms/homeApi/indexList.html")
    Observable<FoodListEntity> getFoodHomeMoreData(@Field("nav_id") String nav2Id, @Field("page") String page);

    /**
     * 获取餐饮详情数据
     *
     * @param id
     */
    @FormUrlEncoded
    @POST("apiYlms/homeApi/detail.html")
    Observable<FoodDetailEntity> getFoodDetailData(@Field("id") String id);

    /**
     * 获取汽车首页数据
     */
    @POST("apiQiche/homeApi/index.html")
    Observable<CarHomeEntity> getCarHomeData();

    /**
     * 获取汽车模块的首页更多
     *
     * @param index 索引
     * @param page  页码
     */
    @FormUrlEncoded
    @POST("apiQiche/homeApi/indexList.html")
    Observable<CarHomeMoreDataEntity> getCarHomeMoreData(@Field("leixing") String index, @Field("page") String page);

    /**
     * 获取汽车列表的品牌数据
     *
     * @param pinpaiId 品牌id
     * @param page     页码
     */
    @FormUrlEncoded
    @POST("apiQiche/homeApi/listByPinpai.html")
    Observable<CarHomeMoreDataEntity> getCarListByBrandData(@Field("pinpai") String pinpaiId, @Field("page") String page);

    /**
     * 获取汽车筛选列表数据
     *
     * @param leixing  筛选条件
     * @param pinpai   品牌
     * @param page     页数
     */
    @FormUrlEncoded
    @POST("apiQiche/homeApi/liebiao.html")
    Observable<CarFilterEntity> getCarFilterData(@Field("type") String leixing, @Field("pinpai") String pinpai, @Field("page") String page);

    /**
     * 获取汽车提交预约试驾的接口
     *
     * @param carId 车辆id
     * @param tel   手机
     */
    @FormUrlEncoded
    @POST("apiQiche/homeApi/doYuyue.html")
    Observable<CommEntity<String>> carAppointment(@Field("id") String carId, @Field("tel") String tel);

    /**
     * 获取汽车详情数据
     *
     * @param id
     */
    @FormUrlEncoded
    @POST("apiQiche/homeApi/detail.html")
    Observable<CarDetailEntity> getCarDetailData(@Field("id") String id);

    /**
     * 获取汽车列表品牌列表数据
     */
    @POST("apiQiche/pinpaiApi/list.html")
    Observable<CarBrandEntity> getCarBrandData();

    /**
     * 获取分享好友的数据
     */
    @POST("api/danyeApi/shareJson.html")
    Observable<ShareFriendEntity> getShareFriendData();

    /**
     * 意见反馈提交意见
     *
     * @param yijian
     * @param covers 图片
     */
    @FormUrlEncoded
    @POST("api/myCenterApi/doSubmitYijian.html")
    Observable<CommEntity<String>> submitFeedback(@Field("content") String yijian, @Field("covers") String covers);

    /**
     * 获取服务模块首页数据
     */
    @POST("apiFuwu/homeApi/index.html")
    Observable<ServiceEntity> getServiceData();

    /**
     * 获取服务模块更多数据
     *
     * @param nav2Id
     * @param page
     */
    @FormUrlEncoded
    @POST("apiFuwu/homeApi/list.html")
    Observable<ServiceClassifyEntity> getServiceClassifyListData(@Field("nav_id") String nav2Id, @Field("page") String page);

    /**
     * 获取更多的服务模块的分类数据
     */
    @POST("apiFuwu/homeApi/moreCate.html")
    Observable<ServiceAllClassifyEntity> getServiceMoreClassify();

    /**
     * 获取服务模块的置顶列表数据
     *
     * @param page
     */
    @FormUrlEncoded
    @POST("apiFuwu/homeApi/indexList.html")
    Observable<ServiceMoreListEntity> getServiceMoreListData(@Field("page") String page);

    /**
     * 获取服务模块的详情数据
     *
     * @param id
     */
    @FormUrlEncoded
    @POST("apiFuwu/homeApi/detail.html")
    Observable<ServiceDetailEntity> getServiceDetailData(@Field("id") String id);

    /**
     * 获取显示更多的评论列表
     *
     * @param type
     * @param pcid
     * @param page
     */
    @FormUrlEncoded
    @POST("api/siteApi/commentList.html")
    Observable<CommentListDataEntity> getAllCommentListData(@Field("type") String type, @Field("otherid") String pcid,
                                                            @Field("page") String page);

    /**
     * 发表评论
     *
     * @param type
     * @param pcid
     * @param comment
     */
    @FormUrlEncoded
    @POST("api/siteApi/doComment.html")
    Observable<CommEntity<String>> sendComment(@Field("content") String comment, @Field("type") String type,
                                               @Field("otherid") String pcid);

    /**
     * 喜欢 赞
     *
     * @param type
     * @param pcid
     */
    @FormUrlEncoded
    @POST("api/siteApi/doDigg.html")
    Observable<CommEntity<String>> clickZan(@Field("type") String type, @Field("otherid") String pcid);

    /**
     * 收藏
     *
     * @param type
     * @param pcid
     */
    @FormUrlEncoded
    @POST("api/siteApi/doShoucang.html")
    Observable<CommEntity<String>> collect(@Field("type") String type, @Field("otherid") String pcid);

    /**
     * 获取房产首页数据
     */
    @POST("apiHouse/homeApi/index.html")
    Observable<HouseEntity> getHouseHomeData();

    /**
     * 内容列表的点击
     *
     * @param nav2Id
     * @param page
     */
    @FormUrlEncoded
    @POST("apiHouse/homeApi/indexList.html")
    Observable<HouseMoreListEntity> getHouseHomeMoreData(@Field("nav2_id") String nav2Id, @Field("page") String page);

    /**
     * 获取房产列表数据
     *
     * @param path
     * @param cityId
     * @param title
     * @param page
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<HouseListEntity> getHouseNewData(@Path(value = "path", encoded = true) String path, @Field("nav_id") String cityId,
                                                @Field("nav2_id") String title, @Field("page") String page);

    /**
     * 获取新房模块的点击
     *
     * @param id
     */
    @FormUrlEncoded
    @POST("apiHouse/newHouseApi/detail.html")
    Observable<HouseNewDetailEntity> getHouseNewDetailData(@Field("id") String id);

    /**
     * 获取房产二手房的点击
     *
     * @param id
     */
    @FormUrlEncoded
    @POST("apiHouse/houseApi/detail.html")
    Observable<HouseUsedDetailEntity> getHouseUsedDetailData(@Field("id") String id);

    /**
     * 获取房产小区的点击
     *
     * @param id
     */
    @FormUrlEncoded
    @POST("apiHouse/xiaoquApi/detail.html")
    Observable<NeighbourhoodsDetailEntity> getNeighbourhoodsDetailData(@Field("id") String id);

    /**
     * 获取租房写租房还是求租的点击
     *
     * @param path 别名path
     * @param id
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<HouseReleaseHireEntity> getHouseReleaseHireData(@Path(value = "path", encoded = true) String path, @Field("id") String id);

    /**
     * 保存发布租房的数据 求租房的数据
     *
     * @param path
     * @param params
     */
    @FormUrlEncoded
    @POST("{path}")
    Observable<CommEntity<String>> saveHouseReleaseHireData(@Path(value = "path", encoded = true) String path, @FieldMap Map<String, String> params);

    /**
     * 获取租房的发布租房接口
     */
    @POST("apiHouse/tieziApi/getCanshu.html")
    Observable<HouseReleaseRentParamEntity> getHouseReleaseRentParams();

    /**
     * 获取二手首页数据
     */
    @POST("apiErshou/homeApi/index.html")
    Observable<UsedHomeEntity> getUsedHomeData();

    /**
     * 获取二手首页模块更多的数据
     *
     * @param nav2Id
     * @param pageNum
     */
    @FormUrlEncoded
    @POST("apiErshou/homeApi/indexList.html")
    Observable<UsedHomeMoreEntity> getUsedHomeMoreData(@Field("nav2_id") String nav2Id, @Field("page") String pageNum);

    /**
     * 获取二手的所有数据
     *
     * @param nav2_id
     * @param nav3_id
     * @param page
     */
    @FormUrlEncoded
    @POST("apiErshou/homeApi/list.html")
    Observable<UsedClassifyEntity> getUsedClassifyData(@Field("nav_id") String nav2_id, @Field("nav2_id") String nav3_id,
                                                       @Field("page") String page);

    /**
     * 获取二手的详情
     *
     * @param id
     */
    @FormUrlEncoded
    @POST("apiErshou/homeApi/detail.html")
    Observable<UsedDetailEntity> getUsedDetail(@Field("id") String id);

    /**
     * 获取我的房产信息列表
     */
    @POST("api/menjinApi/myFanchan.html")
    Observable<MyHouseEntity> getMyHouseData();

    /**
     * 获取房产我的模块数据
     *
     * @param cateId 分类
     * @param page
     */
    @FormUrlEncoded
    @POST("apiHouse/myApi/listFangyuan.html")
    Observable<HouseMoreListEntity> getMyHousingResourcesData(@Field("cate_id") String cateId, @Field("page") String page);

    /**
     * 获取我发布的租房列表
     *
     * @param id 页数
     */
    @FormUrlEncoded
    @POST("apiHouse/tieziApi/myList.html")
    Observable<HouseReleaseRentListEntity> getMyReleaseRentData(@Field("page") String id);

    /**
     * Sends a single form field, id, to delete one of the user's own rental posts and returns the
     * generic CommEntity<String> result. The id here is a record id. In getMyReleaseRentData, just
     * above, the parameter also named id is sent as the page field. Callers should not pass a page
     * number here or a record id there. If id is null, Retrofit drops the field, so the server
     * receives a form with no id at all. This method has no doc comment of its own, so the
     * endpoint path is the only record of what it does.
     */
    @FormUrlEncoded
    @POST("apiHouse/tieziApi/deleteMy.html")
    Observable<CommEntity<String>> deleteMyReleaseRentData(@Field("id") String id);

    /**
     * 保存二手发布的数据
     *
     * @param title    标题
     * @param sumery   简介
     * @param covers   封面
     * @param cityId   省
     * @param regionId 市
     * @param areaId   区
     * @param newIdle  是否为新闲置
     * @param price    价格
     * @param oldPrice 原价
     * @param payType  邮费方式
     * @param postage  邮费
     * @param typeIdle 闲置类型
     * @param types    闲置二级类型
     * @param payWay   交易方式
     * @param phone    电话
     * @param cfb      是否显示
     */
    @FormUrlEncoded
    @POST("apiErshou/homeApi/doSave.html")
    Observable<CommEntity<String>> submitUsedData(@Field("title") String title, @Field("sumery") String sumery,
                                                  @Field("covers") String covers, @Field("province") String cityId,
                                                  @Field("area") String regionId, @Field("xian") String areaId,
                                                  @Field("is_new") String newIdle, @Field("money") String price,
                                                  @Field("money_pre") String oldPrice, @Field("youfei_method") String payType,
                                                  @Field("youfei") String postage, @Field("pid") String typeIdle,
                                                  @Field("pid2") String types, @Field("jiaoyi_method") String payWay,
                                                  @Field("tel") String phone, @Field("is_show") String cfb,
                                                  @Field("id") String id);

    /**
     * 获取我的闲置二手列表
     *
     * @param page
     */
    @FormUrlEncoded
    @POST("apiErshou/myApi/listGoods.html")
    Observable<IdleEntity> getMyIdleUsedData(@Field("page") String page);

    /**
     * 获取发布闲置基础数据
     *
     * @param id
     */
    @FormUrlEncoded
    @POST("apiErshou/homeApi/doSaveBefore.html")
    Observable<ReleaseUsedEntity> getReleaseUsedBaseData(@Field("id") String id);

    /**
     * 获取业主版本门禁信息列表
     */
    @FormUrlEncoded
    @POST("api/menjinApi/home.html")
    Observable<DoorHomeEntity> getDoorHomeData(@Field("wuye_id") String wuyeId, @Field("getui_cid") String cid);

    /**
     * 获取门禁推送数据
     */
    @POST("api/menjinApi/getTuisongData.html")
    Observable<DoorMessageEntity> getDoorMessageGeTuiData();

    /**
     * 获取为门禁添加用户的数据
     */
    @POST("api/menjinApi/getListsForAdd.html")
    Observable<AddHouseSelectEntity> getAddHouseSelectData();

    /**
     * 用户在业主端添加房产时发送验证码
     *
     * @param wuyeId
     * @param loudongId
     * @param fanghao
     * @param name
     * @param shenfenzheng
     * @param type
     */
    @FormUrlEncoded
    @POST("api/menjinApi/getVcode.html")
    Observable<VerifyCodeEntity> addHouseSendSmsCode(@Field("wuye_id") String wuyeId, @Field("loudong_id") String loudongId,
                                                     @Field("fanghao") String fanghao, @Field("truename") String name,
                                                     @Field("shenfenzheng") String shenfenzheng, @Field("type") String type);

    /**
     * 用户添加房子
     *
     * @param wuyeId
     * @param loudongId
     * @param fanghao
     * @param name
     * @param shenfenzheng
     * @param phoneNum
     * @param type
     * @param sex
     * @param date
     * @param note
     * @param vCode
     */
    @FormUrlEncoded
    @POST("api/menjinApi/doAddFanchan.html")
    Observable<CommEntity<String>> addHouseData(@Field("wuye_id") String wuyeId, @Field("loudong_id") String loudongId,
                                                @Field("fanghao") String fanghao, @Field("truename") String name,
                                                @Field("shenfenzheng") String shenfenzheng, @Field("tel") String phoneNum,
                                                @Field("type") String type, @Field("sex") String sex,
                                                @Field("etime") String date, @Field("bezhu") String note, @Field("vcode") String vCode);

    /**
     * 删除我的房产里的房子
     *
     * @param wuyeId
     */
    @FormUrlEncoded
    @POST("api/androidApiv2/deleteFanchan.html")
    Observable<CommEntity<String>> deleteMyDoorHouse(@Field("id") String wuyeId);

    /**
     * 获取门禁的打开状态
     *
     * @param logId
     */
    @FormUrlEncoded
    @POST("api/menjinApi/CheckStatusForLinshiMima.html")
    Observable<DoorOpenStatusEntity> getOpenDoorStatus(@Field("door_id") String doorId, @Field("log_id") String logId);

    /**
     * 开门
     *
     * @param logId
     */
    @FormUrlEncoded
    @POST("api/menjinApi/open.html")
    Observable<CommEntity<String>> openDoor(@Field("door_id") String doorId, @Field("log_id") String logId);

    /**
     * 点击接通
     *
     * @param logId
     */
    @FormUrlEncoded
    @POST("api/menjinApi/jietong.html")
    Observable<CommEntity<String>> doorMessageConnect(@Field("log_id") String logId, @Field("door_id") String cid);

    /**
     * 点击挂断
     *
     * @param logId
     */
    @FormUrlEncoded
    @POST("api/menjinApi/close.html")
    Observable<CommEntity<String>> doorMessageHungUp(@Field("log_id") String logId, @Field("door_id") String cid);

    /**
     * 获取切换小区和房屋列表数据
     */
    @POST("api/menjinApi/getXiaoquList.html")
    Observable<ChangeHouseEntity> getChangeHouseData();

    /**
     * 获取分类模块的数据
     */
    @POST("apiJzjc/homeApi/index.html")
    Observable<DecorateHomeEntity> getDecorateHomeData();

    /**
     * 获取分类模块的内容列表更多的数据
     *
     * @param pageNum
     */
    @FormUrlEncoded
    @POST("apiJzjc/homeApi/indexList.html")
    Observable<DecorateHomeMoreListEntity> getDecorateHomeMoreListData(@Field("page") String pageNum);

    /**
     * 获取分类详情数据
     *
     * @param valId
     */
    @FormUrlEncoded
    @POST("apiJzjc/homeApi/detail.html")
    Observable<DecorateDetailEntity> getDecorateDetailData(@Field("id") String valId);

    /**
     * 获取分类模块内容列表数据
     *
     * @param nav2Id
     * @param page
     */
    @FormUrlEncoded
    @POST("apiJzjc/homeApi/list.html")
    Observable<DecorateClassifyEntity> getDecorateClassifyData(@Field("nav_id") String nav2Id, @Field("page") String page);

    /**
     * 获取案例模块首页数据
     */
    @POST("apiJzjc/anliApi/index.html")
    Observable<DecorateCaseEntity> getDecorateCaseHomeData();

    /**
     * 获取案例模块首页内容更多数据
     *
     * @param page
     */
    @FormUrlEncoded
    @POST("apiJzjc/anliApi/indexList.html")
    Observable<DecorateCaseMoreEntity> getDecorateCaseHomeMoreData(@Field("page") String page);

    /**
     * 获取案例模块筛选列表的数据
     *
     * @param page
     * @param nav1Id
     */
    @FormUrlEncoded
    @POST("apiJzjc/anliApi/list.html")
    Observable<DecorateCaseMoreEntity> getDecorateCaseHomeMoreData(@Field("page") String page,
                                                                   @Field("nav_id") String nav1Id);

    /**
     * 获取案例模块详情数据
     *
     * @param id
     */
    @FormUrlEncoded
    @POST("apiJzjc/anliApi/detail.html")
    Observable<DecorateCaseDetailEntity> getDecorateCaseDetailData(@Field("id") String id);

    /**
     * 案例预约接口
     *
     * @param id
     * @param tel
     */
    @FormUrlEncoded
    @POST("apiJzjc/anliApi/doYuyue.html")
    Observable<CommEntity<String>> decorateCaseReservation(@Field("id") String id, @Field("tel") String tel);

    /**
     * 预约接口
     *
     * @param id
     * @param tel
     */
    @FormUrlEncoded
    @POST("apiJzjc/homeApi/doYuyue.html")
    Observable<CommEntity<String>> decorateReservation(@Field("id") String id, @Field("tel") String tel);

    /**
     * 发布租房接口
     *
     * @param content  内容
     * @param covers   封面
     * @param cateId   一级分类id
     * @param cityId   省
     * @param regionId 市
     * @param areaId   区
     * @param phone    手机
     */
    @FormUrlEncoded
    @POST("apiHouse/tieziApi/doSave.html")
    Observable<CommEntity<String>> submitHouseReleaseRentData(@Field("content") String content, @Field("covers") String covers,
                                                              @Field("nav_id") String cateId, @Field("province") String cityId,
                                                              @Field("area") String regionId, @Field("xian") String areaId,
                                                              @Field("tel") String phone);

    /**
     * 获取便民发布的基础数据
     */
    @POST("apiBianming/FabuApi/doSubmitBefore.html")
    Observable<ConvenienceReleaseDataEntity> getConvenienceReleaseData();

    /**
     * 获取便民和货运发布接口
     *
     * @param title   标题
     * @param name    姓名
     * @param phone   手机
     * @param cover   图片
     * @param cateId  分类id
     * @param content 内容
     */
    @FormUrlEncoded
    @POST("apiBianming/FabuApi/doSubmit.html")
    Observable<CommEntity<String>> submitConvenienceReleaseData(@Field("title") String title, @Field("truename") String name,
                                                                @Field("tel") String phone, @Field("covers") String cover,
                                                                @Field("category_id") String cateId, @Field("content") String content);

    /**
     * 获取便民电话列表
     *
     * @param page
     */
    @FormUrlEncoded
    @POST("apiBianming/homeApi/shopList.html")
    Observable<PhoneListEntity> getConveniencePhoneListData(@Field("nav_shop_id") String navId,
                                                            @Field("page") String page,
                                                            @Field("search_title") String searchTitle);

    /**
     * 获取便民电话商家详情
     *
     * @param navId
     */
    @FormUrlEncoded
    @POST("apiBianming/homeApi/shopDetail.html")
    Observable<ServiceDetailEntity> getConveniencePhoneDetailData(@Field("shop_id") String navId);

    /**
     * 获取房产经纪人列表数据
     *
     * @param title
     * @param areaId
     * @param xianId
     * @param page
     */
    @FormUrlEncoded
    @POST("apiHouse/jjrenApi/list.html")
    Observable<AgentListEntity> getAgentListData(@Field("title") String title,
                                                 @Field("area_id") String areaId,
                                                 @Field("xian_id") String xianId,
                                                 @Field("page") String page);

    /**
     * 获取房产房产经纪人的详情的数据
     *
     * @param id
     */
    @FormUrlEncoded
    @POST("apiHouse/jjrenApi/detail.html")
    Observable<AgentDetailEntity> getAgentDetailData(@Field("id") String id);

    /**
     * 获取小区列表数据
     */
    @FormUrlEncoded
    @POST("apiHouse/xiaoquApi/list.html")
    Observable<NeighbourhoodsEntity> getNeighbourhoodsListData(@Field("title") String title,
                                                               @Field("area_id") String areaId,
                                                               @Field("xian_id") String xianId,
                                                               @Field("price") String price,
                                                               @Field("page") String page);

    /**
     * 获取房产的租房列表数据
     */
    @FormUrlEncoded
    @POST("apiHouse/tieziApi/list.html")
    Observable<HouseRentEntity> getHouseRentListData(@Field("nav_id") String cateId, @Field("page") String page);

    /**
     * 获取房产的租房详情数据
     */
    @FormUrlEncoded
    @POST("apiHouse/tieziApi/detail.html")
    Observable<HouseRentDetailEntity> getHouseRentDetailData(@Field("id") String id);

    /**
     * 获取求职招聘的数据
     */
    @POST("apiZhaopin/homeApi/index.html")
    Observable<RecruitmentEntity> getRecruitmentHomeData();

    /**
     * 获取求职招聘的内容列表的数据
     *
     * @param remuneration 类型
     * @param academic     学历
     * @param experience   经验要求
     * @param nature       薪资
     * @param position     期望职位
     * @param area         期望地区
     */
    @FormUrlEncoded
    @POST("apiZhaopin/homeApi/list.html")
    Observable<RecruitmentMoreEntity> getRecruitmentHomeMoreData(@Field("type") String remuneration,
                                                                 @Field("diqu1") String area,
                                                                 @Field("diqu2") String areaMore,
                                                                 @Field("gangwei1") String position,
                                                                 @Field("gangwei2") String positionMore,
                                                                 @Field("xinzi") String nature,
                                                                 @Field("jinyan") String experience,
                                                                 @Field("xueli") String academic,
                                                                 @Field("page") String page);

    /**
     * 发布求职或招聘保存数据
     *
     * @param name
     * @param cityId
     * @param regionId
     * @param address
     * @param positionFirst
     * @param positionSecond
     * @param salary
     * @param unit
     * @param peopleNum
     * @param schoolCertificate
     * @param experience
     * @param sex
     * @param nature
     * @param contacts
     * @param phone
     * @param location
     * @param jobRequire
     * @param imgUrl
     * @param welfare
     */
    @FormUrlEncoded
    @POST("apiZhaopin/zhiweiApi/doSave.html")
    Observable<CommEntity<String>> submitRecruitmentData(@Field("title") String name, @Field("province") String cityId,
                                                         @Field("area") String regionId, @Field("xian") String address,
                                                         @Field("category_id1") String positionFirst,
                                                         @Field("category_id2") String positionSecond,
                                                         @Field("money") String salary,
                                                         @Field("money_danwei") String unit,
                                                         @Field("zhaopin_num") String peopleNum,
                                                         @Field("yaoqiu_xueli") String schoolCertificate,
                                                         @Field("yaoqiu_jingyan") String experience,
                                                         @Field("yaoqiu_sex") String sex,
                                                         @Field("zhiwei_xingzhi") String nature,
                                                         @Field("lianxiren") String contacts,
                                                         @Field("tel") String phone,
                                                         @Field("address_name") String location,
                                                         @Field("summery") String jobRequire,
                                                         @Field("covers") String imgUrl,
                                                         @Field("fuli") String welfare,
                                                         @Field("id") String id,
                                                         @Field("company_name") String companyName);

    /**
     * 点击发布招聘的
     *
     * @param id
     */
    @FormUrlEncoded
    @POST("apiZhaopin/zhiweiApi/doSaveBefore.html")
    Observable<RecruitmentReleaseSelectEntity> getRecruitmentReleaseSelectData(@Field("id") String id);

    /**
     * 获取求职或者招聘的详情
     *
     * @param id
     */
    @FormUrlEncoded
    @POST("apiZhaopin/homeApi/detail.html")
    Observable<RecruitmentDetailEntity> getRecruitmentDetailData(@Field("id") String id);

    /**
     * 投递简历接口
     *
     * @param id
     */
    @FormUrlEncoded
    @POST("apiZhaopin/homeApi/toudi.html")
    Observable<CommEntity<String>> deliveryRecruitment(@Field("id") String id);

    /**
     * 获取求职招聘我的简历的数据
     */
    @POST("apiZhaopin/homeApi/doSaveBefore.html")
    Observable<MyResumeEntity> getMyResumeData();

    /**
     * 保存我的简历数据接口
     */
    @FormUrlEncoded
    @POST("apiZhaopin/homeApi/doSave.html")
    Observable<CommEntity<String>> submitMyResumeData(@Field("cover") String cover,
                                                      @Field("truename") String name,
                                                      @Field("sex") String sex,
                                                      @Field("birthday") String birthday,
                                                      @Field("xueli") String xueli,
                                                      @Field("zhuanye") String zhuanye,
                                                      @Field("school") String school,
                                                      @Field("tel") String tel,
                                                      @Field("email") String email,
                                                      @Field("money") String money,
                                                      @Field("qiuzhi_gangwei") String qiuzhiGangwei,
                                                      @Field("gongzuo_area") String gongzuoArea,
                                                      @Field("jingyan_year") String jingyanYear,
                                                      @Field("summery") String summery,
                                                      @Field("gongzuo_jingli") String gongzuoJingli,
                                                      @Field("school_summery") String schoolSummery,
                                                      @Field("covers") String covers,
                                                      @Field("is_open") String isOpen,
                                                      @Field("jianli_title") String jianliTitle);

    /**
     * 获取求职和招聘我发布的接口
     *
     * @param page
     */
    @FormUrlEncoded
    @POST("apiZhaopin/zhiweiApi/myFubu.html")
    Observable<MyRecruitmentEntity> getMyRecruitmentData(@Field("page") String page);

    ///////////////////////////////////////////////////////////////////////////
    // 教育模块列表
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 获取教育模块首页数据
     */
    @POST("apiQinziJy/homeApi/index.html")
    Observable<EducationHomeEntity> getEducationHomeData();

    /**
     * 获取教育模块首页更多的数据
     *
     * @param page
     */
    @FormUrlEncoded
    @POST("apiQinziJy/homeApi/indexList.html")
    Observable<EducationHomeMoreEntity> getEducationHomeMoreData(@Field("page") String page);

    /**
     * 获取教育模块的分类数据
     *
     * @param nav2Id
     * @param page
     */
    @FormUrlEncoded
    @POST("apiQinziJy/homeApi/list.html")
    Observable<EducationClassifyEntity> getEducationListData(@Field("nav_id") String nav2Id, @Field("page") String page);

    /**
     * 获取教育模块的的详情的数据
     *
     * @param id
     */
    @FormUrlEncoded
    @POST("apiQinziJy/homeApi/detail.html")
    Observable<EducationDetailEntity> getEducationDetailData(@Field("id") String id);

    /**
     * 教育模块预约报名
     *
     * @param id
     * @param phone
     */
    @FormUrlEncoded
    @POST("apiQinziJy/homeApi/doYuyue.html")
    Observable<CommEntity<String>> educationSignUp(@Field("id") String id, @Field("tel") String phone);

    /**
     * 获取商城首页数据
     */
    @POST("apiShop/homeApi/index.html")
    Observable<MallEntity> getMallData();

    /**
     * 获取商城更多商品列表数据
     *
     * @param page
     */
    @FormUrlEncoded
    @POST("apiShop/homeApi/goodsList.html")
    Observable<MallMoreListEntity> getMallMoreData(@Field("page") String page);

    /**
     * 获取生鲜订单的支付参数
     *
     * @param orderId
     */
    @FormUrlEncoded
    @POST("apiShop/payApi/getPay.html")
    Observable<FreshPayParamsEntity> getFreshPayParamsData(@Field("order_id") String orderId);

    /**
     * 获取我的页面数据
     */
    @POST("api/myCenterApi/index.html")
    Observable<MineEntity> getMineData();

    /**
     * 获取便民分类列表数据
     *
     * @param name
     * @param page
     */
    @FormUrlEncoded
    @POST("apiBianming/homeApi/list.html")
    Observable<ConvenienceHomeListMoreEntity> getConvenienceByClassifyListData(@Field("nav_id") String name, @Field("page") String page);


    /**
     * 获取便民服务详情
     *
     * @param id
     */
    @FormUrlEncoded
    @POST("apiBianming/homeApi/detail.html")
    Observable<ConvenienceDetailEntity> getConvenienceDetailData(@Field("id") String id);

    /**
     * 获取便民首页数据
     */
    @POST("apiBianming/homeApi/index.html")
    Observable<ConvenienceHomeEntity> getConvenienceHomeData();

    /**
     * 获取便民首页更多列表数据
     */
    @FormUrlEncoded
    @POST("apiBianming/homeApi/indexList.html")
    Observable<ConvenienceHomeListMoreEntity> getConvenienceHomeMoreListData(@Field("page") String page);
}

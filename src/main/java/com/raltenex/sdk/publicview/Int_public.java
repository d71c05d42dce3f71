package com.raltenex.sdk.publicview;

/**
 * 公共的调用接口
 */
public interface Int_public {
    //显示进度
    public void showpro(String title, boolean isshow);
    //处理告警框
    public void handleralert(String title, String conts, String btnleft, int mode, float radius, String btnright, String bardata, Int_alertclick fun);

    /**
     * 地址选择
     */
    public void handlerarea();


    /**
     * 消息通知
     *
     * @param code
     * @param param
     */
    public void handlersdk(String code,Object... param);

    /**
     * 输入评论
     * @param hint
     * @param max 最大纯汉字输入长度,后面会自动录入表情
     * @param mode 为0表示有话题，为1表示没有话题
     */
    public void showpl(String hint,int max,int mode,Int_plsend back);

    //列表选择框
    //并返回选择的那一行下标
    public void handlerselview_bottom(String[] arr, boolean isoneclose, int[] editselarr,int max, Int_itemselect back);

    /**
     * 选择图片
     * @param type 选择图片试  可以拍照  或者 图库 1 可以拍照 ，2 图库
     * type 1 拍照 type 2 图库
     */
    public void handlermedia(int type, int selmax, boolean isphoto, boolean ispic,int maxlength);

    /**
     * 处理头像选择 选择  拍照  图库
     * @param max  设置最多选择数量，为1将开放裁剪编辑
     * @param isedit 是否需要先编辑后拍照
     * type 1 拍照 type 2 图库
     */
    public void handlerpicture(int type, int max, boolean isedit);
    /**
     * @param mode 1为录像 2为拍照
     * @param isedit 是否需要先编辑后拍照
     */
    //处理系统录像接口
    public void handlercamera( int mode, boolean isedit);

    /**
     * 界面赋值函数逻辑
     * 关闭当前页后 用于把信息回调给父页面
     * @param code
     * @param obj
     */
    public void handlerbackobj( String code, Object obj);

    //处理返回事件
    public void handlerback(boolean isanim);

    /**
     * 登录判断，主要用于判断是否已登录，或打开登录界面
     * @param code=0时，判断用时，true 当前已登录 fasle 当前未登录
     *    //code=1 此时为智能判断，即需要根据后面为true或者 为false 智能判断，根据当前是否登录，来跳转界面
     * @param obj 随意传入的对象
     * @return 当为判断时，返回是否登录成功
     */
    public boolean handlerlogin(int code,Object... obj);

}

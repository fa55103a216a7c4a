/*
 * Plain data holder for a phone number plus three int codes: a page type, an operation type and a
 * result. The int constants name the codes for each field, and toString prints all four fields for
 * logging.
 */
package com.mibebex.event;

public class OpenEvent {

    /**
     * Page-type and operate-type codes share values (TYPE_PAGE_MINE and TYPE_OPERATE_PREPARE_LOGIN
     * are both 0), so a number only has meaning together with the field it is stored in.
     */
    public static final int TYPE_PAGE_MINE = 0;//个人信息
    public static final int TYPE_PAGE_SET = 1;//彩铃设置
    public static final int TYPE_PAGE_CHANGE = 2;//更换彩铃
    public static final int TYPE_PAGE_UNSUBSCRIBE = 3;//取消彩铃
    public static final int TYPE_PAGE_UPGRADE = 7;//升级
    public static final int TYPE_PAGE_WRITEOFF = 8;//注销彩铃
    public static final int TYPE_SET_CEBT = 6;
    public static final int TYPE_OPERATE_PREPARE_LOGIN = 0;
    public static final int TYPE_OPERATE_COMPLETE_LOGIN = 1;
    public static final int TYPE_OPERATE_PREPARE_UPGRADE = 2;
    public static final int TYPE_OPERATE_COMPLETE_UPGRADE = 3;
    public static final int TYPE_OPERATE_PREPARE_UNSUBSCRIBE = 4;
    public static final int TYPE_OPERATE_COMPLETE_UNSUBSCRIBE = 5;
    public static final int TYPE_OPERATE_TEL_UPGRADE = 9;


    /**
     * A new event whose operateResult was never set reads 0, which equals
     * TYPE_OPERATE_RESULT_FAIL; pageType and operateType likewise default to 0.
     */
    public static final int TYPE_OPERATE_RESULT_FAIL = 0;
    public static final int TYPE_OPERATE_RESULT_SUCCESS = 1;

    private String phone;//号码
    private int pageType;//页面类型
    private int operateType;//操作类型
    private int operateResult;//操作结果

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public int getOperateResult() {
        return operateResult;
    }

    public void setOperateResult(int operateResult) {
        this.operateResult = operateResult;
    }

    @Override
    public String toString() {
        // An unset phone prints as phone='null', because string concatenation renders a null
        // reference as null.
        return "OpenEvent{" +
                "phone='" + phone + '\'' +
                ", pageType=" + pageType +
                ", operateType=" + operateType +
                ", operateResult=" + operateResult +
                '}';
    }
}

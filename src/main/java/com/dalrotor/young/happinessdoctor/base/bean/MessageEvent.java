/*
 * Plain event object with public mutable fields: a sender tag, several boolean flags that default
 * to false, and an optional medicine or medicine list.
 */
package com.dalrotor.young.happinessdoctor.base.bean;

import java.util.List;

public class MessageEvent {
    public String from = "";
    public boolean isNewNotification;
    public boolean isReadMode;
    public boolean isSelectAll;
    public boolean isAllChecked;
    public boolean setRead;
    public MedicineGuide.DataBean.ListBean.MedicineInfoBean medicine;
    public List<MedicineGuide.DataBean.ListBean.MedicineInfoBean> medicineList;
}

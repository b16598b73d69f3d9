/*
 * Models one service entry: name, type, id, number, image URLs, a drawable resId, a car type, an
 * edit type, and start, end and passenger data. Instances are usually assembled by ServiceBuilder,
 * which fills a CityServiceParam and copies it into a fresh CityService through apply. The
 * no-argument and five-argument constructors are alternatives to the builder. equals and hashCode
 * agree on exactly id, serviceName and pic_url, so entries that differ only in type, addresses or
 * show count as equal in sets and maps.
 */
package com.dralelia.model.entity;

import java.io.Serializable;

public class CityService implements Serializable {
    private static final long serialVersionUID = -3297186046830325214L;
    private String serviceName;
    private String serviceType;
    /**
     * Public and defaulting to true, so it can be changed directly as well as through setShow; it
     * plays no part in equals or hashCode.
     */
    public  boolean show = true;
    private String id;
    private String number;
    private String pic_url;

    @Override
    public String toString() {
        return "CityService{"
                + "serviceName='" + serviceName + '\''
                + ", id='" + id + '\''
                + ", pic_url='" + pic_url + '\''
                + '}';
    }

    private String gray_url;
    /**
     * Default resource id, kept when neither the constructor nor apply supplies a non-zero one.
     */
    private int resId = 2130837775;

    //EditType
    private
    @EditType
    int editType;

    /**
     * Starts at 2, but apply always overwrites it with the builder's carType, which is 0 unless
     * setCarType was called.
     */
    private
    @SpecialCarType
    int carType = 2;

    public CityService() {
    }

    /**
     * Stores the int serviceType as its decimal string, e.g. 3 becomes "3"; the start, end and
     * passenger objects keep their field defaults.
     */
    public CityService(String serviceName, int serviceType, String id, String pic_url, int resId) {
        this.serviceName = serviceName;
        this.serviceType = String.valueOf(serviceType);
        this.id = id;
        this.pic_url = pic_url;
        this.resId = resId;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * Copies every param field. Unlike carType and editType, resId is taken only when non-zero, so
     * the default survives a builder that never called setResId. editType becomes 0, which is
     * outside the EditType constants, unless setEditType was called. A null start address is
     * replaced by a fresh StartAddressBean at 0.0, 0.0 with an empty string and 1. A null end
     * address or passenger info, however, is copied as null over the non-null defaults.
     */
    public void apply(CityServiceParam param) {
        this.serviceName = param.serviceName;
        this.carType = param.carType;
        this.id = param.id;
        this.mEndAddressBean = param.mEndAddressBean;
        this.mPassengerInfo = param.mPassengerInfo;
        if (param.mStartAddressBean == null){
            this.mStartAddressBean = new StartAddressBean(0.0,0.0,"",1);
        }else {
            this.mStartAddressBean = param.mStartAddressBean;
        }
        this.pic_url = param.pic_url;
        this.gray_url = param.gray_url;
        this.editType = param.editType;
        this.serviceType = param.serviceType;
        this.number = param.number;
        if (param.resId != 0) {
            this.resId = param.resId;
        }
    }

    /**
     * Field defaults give a no-argument instance non-null address and passenger objects until
     * apply or a setter replaces them.
     */
    private StartAddressBean mStartAddressBean = new StartAddressBean();
    private EndAddressBean mEndAddressBean = new EndAddressBean();
    private PassengerInfo mPassengerInfo = new PassengerInfo();

    public @SpecialCarType
    int getCarType() {
        return carType;
    }

    public @EditType
    int getEditType() {
        return editType;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setCarType(@SpecialCarType int carType) {
        this.carType = carType;
    }

    public String getGray_url() {
        return gray_url;
    }

    public void setGray_url(String gray_url) {
        this.gray_url = gray_url;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }
    public StartAddressBean getmStartAddressBean() {
        return mStartAddressBean;
    }

    public void setmStartAddressBean(StartAddressBean mStartAddressBean) {
        this.mStartAddressBean = mStartAddressBean;
    }

    public EndAddressBean getmEndAddressBean() {
        return mEndAddressBean;
    }

    public void setmEndAddressBean(EndAddressBean mEndAddressBean) {
        this.mEndAddressBean = mEndAddressBean;
    }

    public PassengerInfo getmPassengerInfo() {
        return mPassengerInfo;
    }

    public void setmPassengerInfo(PassengerInfo mPassengerInfo) {
        this.mPassengerInfo = mPassengerInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CityService that = (CityService) o;

        // Compares id, serviceName and pic_url null-safely: two nulls match, but null against a
        // value does not.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (serviceName != null ? !serviceName.equals(that.serviceName) : that.serviceName != null)
            return false;
        // The double negative returns true exactly when pic_url also matches.
        return !(pic_url != null ? !pic_url.equals(that.pic_url) : that.pic_url != null);

    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals with the usual 31 multiplier and 0 for null, so
        // equal entries hash alike; e.g. all three null gives 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (serviceName != null ? serviceName.hashCode() : 0);
        result = 31 * result + (pic_url != null ? pic_url.hashCode() : 0);
        return result;
    }

    /**
     * Package-private staging fields for ServiceBuilder; primitives start at 0 and objects at null
     * until a builder setter runs.
     */
    public static class CityServiceParam implements Serializable{
        String serviceName;
        String serviceType;
        String number;
        String id;
        String pic_url;

        StartAddressBean mStartAddressBean;
        EndAddressBean mEndAddressBean;
        PassengerInfo mPassengerInfo;
        String gray_url;
        int resId;
        @SpecialCarType
        int carType;
        @EditType
        int editType;
    }

    /**
     * Builder Pattern
     */
    public static class ServiceBuilder implements Serializable {
        /**
         * One param per builder, so calling create twice yields two separate CityService objects
         * copied from the same staged values. Any staged address or passenger objects are shared
         * by reference between them.
         */
        CityServiceParam param = new CityServiceParam();


        public CityService create() {
            CityService service = new CityService();
            service.apply(param);
            return service;
        }

        public ServiceBuilder setServiceName(String serviceName) {
            param.serviceName = serviceName;
            return this;
        }

        /**
         * @param carType {@link SpecialCarType}
         * @return Builder
         */
        public ServiceBuilder setCarType(@SpecialCarType  int carType) {
            param.carType = carType;
            return this;
        }

        public ServiceBuilder setNumber(String number) {
            param.number = number;
            return this;
        }

        public ServiceBuilder setId(String id) {
            param.id = id;
            return this;
        }

        public ServiceBuilder setGray_url(String gray_url) {
            param.gray_url = gray_url;
            return this;
        }

        public ServiceBuilder setPic_url(String pic_url) {
            param.pic_url = pic_url;
            return this;
        }

        public ServiceBuilder setServiceType(String serviceType) {
            param.serviceType = serviceType;
            return this;
        }

        public ServiceBuilder setResId(int resId) {
            param.resId = resId;
            return this;
        }

        public ServiceBuilder setmStartAddressBean(StartAddressBean mStartAddressBean) {
            param.mStartAddressBean = mStartAddressBean;
            return this;
        }

        public ServiceBuilder setmEndAddressBean(EndAddressBean mEndAddressBean) {
            param.mEndAddressBean = mEndAddressBean;
            return this;
        }

        public ServiceBuilder setmPassengerInfo(PassengerInfo mPassengerInfo) {
            param.mPassengerInfo = mPassengerInfo;
            return this;
        }


        /**
         * @param editType {@link EditType}
         * @return Builder
         */
        public ServiceBuilder setEditType(final @EditType int editType) {
            param.editType = editType;
            return this;
        }


    }
}

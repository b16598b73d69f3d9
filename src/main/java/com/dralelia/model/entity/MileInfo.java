/*
 * Holds a trip's fare figures as strings (distance, time, totals, start price, per-kilometre and
 * time rates, extension fee, start minutes and mileage, tip) and saves or restores one instance as
 * a whole. writeToFile serializes the current object into the app-private file "mileinfo",
 * replacing what was there. The static readObjectFromFile reads back whatever object that file
 * holds. The two methods share only that file name, so a read returns something only after a
 * successful write; otherwise it returns null.
 */
package com.dralelia.model.entity;

import android.content.Context;

import com.dralelia.android.application.MyApplication;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's shape; adding, removing or
 * retyping a field makes a file written earlier fail to deserialize, which readObjectFromFile
 * turns into a null result.
 */
public class MileInfo implements Serializable {

    private String Distance; //里程
    private String Time; //时间
    private String tMoney; //总额
    private String nMoney; //当前综合价格
    private String money;
    private String start_price; //起步价格
    private String rate; //公里费
    private String time_rate; //时间费
    private String long_fee;//加长费
    private String long_fee_rate;//加长单价
    private String start_minute;//起步时间
    private String start_mileage;//起步公里数
    private String tipMoney;//小费

    /**
     * Returns a plain Object, so callers must cast it to MileInfo. Any IOException, including a
     * missing file on first run, or an unknown class is printed and yields null instead of being
     * thrown, so callers must check for null.
     */
    public static Object readObjectFromFile() {
        Object object = null;
        try {
            // The file name resolves inside the app's private files directory through the
            // application singleton, so MyApplication must already be initialised.
            FileInputStream fileInputStream = MyApplication.getInstance().openFileInput("mileinfo");
            ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
            object = objectInputStream.readObject();
            objectInputStream.close();
            System.out.println("read object success!");
        } catch (IOException e) {
            System.out.println("read object failed");
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return object;
    }

    public String getDistance() {
        return Distance;
    }

    public String getLong_fee() {
        return long_fee;
    }

    public String getLong_fee_rate() {
        return long_fee_rate;
    }

    public String getMoney() {
        return money;
    }

    public String getRate() {
        return rate;
    }

    public String getStart_mileage() {
        return start_mileage;
    }

    public String getStart_minute() {
        return start_minute;
    }

    public String getStart_price() {
        return start_price;
    }

    public String getTime() {
        return Time;
    }

    public String getTime_rate() {
        return time_rate;
    }

    public String getTipMoney() {
        return tipMoney;
    }

    public String getnMoney() {
        return nMoney;
    }

    public String gettMoney() {
        return tMoney;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public void setLong_fee(String long_fee) {
        this.long_fee = long_fee;
    }

    public void setLong_fee_rate(String long_fee_rate) {
        this.long_fee_rate = long_fee_rate;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setStart_mileage(String start_mileage) {
        this.start_mileage = start_mileage;
    }

    public void setStart_minute(String start_minute) {
        this.start_minute = start_minute;
    }

    public void setStart_price(String start_price) {
        this.start_price = start_price;
    }

    public void setTime(String time) {
        Time = time;
    }

    public void setTime_rate(String time_rate) {
        this.time_rate = time_rate;
    }

    public void setTipMoney(String tipMoney) {
        this.tipMoney = tipMoney;
    }

    public void setnMoney(String nMoney) {
        this.nMoney = nMoney;
    }

    public void settMoney(String tMoney) {
        this.tMoney = tMoney;
    }

    @Override
    public String toString() {
        return "MileInfo [Distance=" + Distance + ", Time=" + Time
                + ", tMoney=" + tMoney + ", nMoney=" + nMoney + ", money="
                + money + ", start_price=" + start_price + ", rate=" + rate
                + ", time_rate=" + time_rate + ", long_fee=" + long_fee
                + ", long_fee_rate=" + long_fee_rate + "，start_minute="
                + start_minute + "，start_mileage=" + start_mileage + "]";
    }

    public void writeToFile() {
        try {
            // MODE_PRIVATE truncates any existing file, so each call keeps only the latest
            // instance, readable only by this app.
            FileOutputStream fileOutputStream = MyApplication.getInstance().openFileOutput("mileinfo", Context.MODE_PRIVATE);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
            // All non-transient fields are written, nulls included, so fields never set come back
            // as null after reading.
            objectOutputStream.writeObject(this);
            objectOutputStream.flush();
            objectOutputStream.close();
            System.out.println("write object success!");
        } catch (FileNotFoundException e) {
            // Failures are only printed, so the caller gets no signal about whether the save
            // happened.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}

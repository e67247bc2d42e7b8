/*
 * Keeps one shared object that stores the city list and login data, so every caller of getInstance
 * reads and writes the same two fields.
 */
package com.alviro.instance;

import com.alviro.huitu.datas.City;
import com.alviro.huitu.datas.LoginData;

import java.util.List;

/**
 * 说明：单例
 */
public class Instance {
    //城市名称管理
    private List<City> cityList = null;

    //登录管理
    private LoginData mLoginData;

    private Instance(){}

    /**
     * The JVM initializes this class on the first getInstance call, so the instance is created
     * lazily and only once.
     */
    private static class SingletonHolder {
        public final static Instance instance = new Instance();

    }

    public static Instance getInstance(){
        return SingletonHolder.instance;
    }

    public void setCityList(List<City> city) {
        cityList = city;
    }

    public List<City> getCityList() {
        return cityList;
    }

    public void setLoginData(LoginData loginData){
        mLoginData = loginData;
    }

    public LoginData getLoginData(){
        return mLoginData;
    }

    /**
     * Login is judged only by stored data; setLoginData(null) makes this false.
     */
    public boolean isLogin(){
        if (mLoginData != null) {
            return true;
        }

        return false;
    }
}

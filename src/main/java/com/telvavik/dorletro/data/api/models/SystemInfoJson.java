/*
 * Gathers app, device and screen facts for sending. It has setters but no getters, and every field
 * names its JSON key explicitly, so the output keys do not depend on the Java names and renaming a
 * field leaves them unchanged.
 */
package com.telvavik.dorletro.data.api.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Facts about the app and the device sent along with a feedback.
 */
public class SystemInfoJson {

    /**
     * A primitive long, so when setRegionId is never called, region_id goes out as 0.
     */
    @JsonProperty("region_id")
    private long regionId;

    @JsonProperty("region_name")
    private String regionName;

    @JsonProperty("uuid")
    private String uuid;

    @JsonProperty("auid")
    private String auid;

    @JsonProperty("app_platform")
    private String appPlatform;

    @JsonProperty("app_version")
    private String appVersion;

    /**
     * The build as a number, beside the version name string above.
     */
    @JsonProperty("app_build")
    private int appBuild;

    /**
     * An int, so a dotted version string cannot be stored here, only a number.
     */
    @JsonProperty("os_version")
    private int osVersion;

    @JsonProperty("locale")
    private String locale;

    @JsonProperty("device_type")
    private String deviceType;

    @JsonProperty("device_manufacturer")
    private String deviceManufacturer;

    @JsonProperty("device_model")
    private String deviceModel;

    /**
     * Width and height are whole numbers, while the scale factor below is a float, so fractional
     * factors such as 2.75 survive.
     */
    @JsonProperty("screen_width")
    private int screenWidth;

    @JsonProperty("screen_height")
    private int screenHeight;

    @JsonProperty("screen_scale_factor")
    private float screenScaleFactor;

    public void setRegionId(long regionId) {
        this.regionId = regionId;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setAuid(String auid) {
        this.auid = auid;
    }

    public void setAppPlatform(String appPlatform) {
        this.appPlatform = appPlatform;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppBuild(int appBuild) {
        this.appBuild = appBuild;
    }

    public void setOsVersion(int osVersion) {
        this.osVersion = osVersion;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceManufacturer(String deviceManufacturer) {
        this.deviceManufacturer = deviceManufacturer;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void setScreenScaleFactor(float screenScaleFactor) {
        this.screenScaleFactor = screenScaleFactor;
    }
}

/*
 * Read-only holder of the firmware fields. No constructor or setter fills them, so only a
 * deserializer that sets fields by these names can, and a key absent from the source leaves its
 * getter returning null. It adds nothing to the empty ResponseResultBean it extends.
 */
package cn.renlario.aonicardv.bean;

/**
 * The firmware description served for a recorder model (config.json); field names are its keys.
 */
public class FirmwareBean extends ResponseResultBean {

    private String model;
    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    private String build_time;
    private String firmware_name;
    private String firmware_md5;
    private String upgrade_log;
    private String version;

    public String getModel() {
        return model;
    }

    public String getBuild_time() {
        return build_time;
    }

    public String getFirmware_name() {
        return firmware_name;
    }

    public String getFirmware_md5() {
        return firmware_md5;
    }

    public String getUpgrade_log() {
        return upgrade_log;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Prints all six fields, with unset ones shown as null.
     */
    @Override
    public String toString() {
        return "FirmwareBean{" +
                "model='" + model + '\'' +
                ", build_time='" + build_time + '\'' +
                ", firmware_name='" + firmware_name + '\'' +
                ", firmware_md5='" + firmware_md5 + '\'' +
                ", upgrade_log='" + upgrade_log + '\'' +
                ", version='" + version + '\'' +
                '}';
    }
}

package cn.renlario.aonicardv.module.map.traffic;

/**
 * Turns the live traffic layer of a map on and off.
 */
public abstract class BaseRealTimeTrafficOption {

    public abstract void startRealTimeTraffic();

    public abstract void stopRealTimeTraffic();
}

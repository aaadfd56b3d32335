package app.heartbeat;

/**
 * Tells which heart beats are due for a user agent.
 */
public interface HeartBeatInfo {

  HeartBeatType getHeartBeatCode(String userAgent);
}

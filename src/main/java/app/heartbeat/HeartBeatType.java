package app.heartbeat;

/**
 * The heart beats that are due: none, the SDK's, the global one, or both.
 */
public enum HeartBeatType {
  NONE,
  SDK,
  GLOBAL,
  COMBINED
}

package unnamed;

import java.util.Arrays;

/**
 * A value object for one log event. equals and hashCode both cover all seven fields.
 */
public final class LogEvent extends EventBase {
  public final long eventTimeMs;
  public final Integer eventCode;
  public final long eventUptimeMs;
  public final byte[] sourceExtension;
  public final String sourceExtensionJsonProto3;
  public final long timezoneOffsetSeconds;
  public final NetworkConnectionInfo networkConnectionInfo;

  public LogEvent(
      long eventTimeMs,
      Integer eventCode,
      long eventUptimeMs,
      byte[] sourceExtension,
      String sourceExtensionJsonProto3,
      long timezoneOffsetSeconds,
      NetworkConnectionInfoValue networkConnectionInfo) {
    this.eventTimeMs = eventTimeMs;
    this.eventCode = eventCode;
    this.eventUptimeMs = eventUptimeMs;
    // The array is stored as passed, so later changes to it by the caller change equality and the
    // hash.
    this.sourceExtension = sourceExtension;
    this.sourceExtensionJsonProto3 = sourceExtensionJsonProto3;
    this.timezoneOffsetSeconds = timezoneOffsetSeconds;
    this.networkConnectionInfo = networkConnectionInfo;
  }

  @Override
  public final boolean equals(Object o) {
    String str;
    byte[] bArr;
    if (o == this) {
      return true;
    }
    if (!(o instanceof EventBase)) {
      return false;
    }
    EventBase eventBase = (EventBase) o;
    if (eventTimeMs == ((LogEvent) eventBase).eventTimeMs) {
      Integer num = eventCode;
      if (num == null ? ((LogEvent) eventBase).eventCode == null : num.equals(((LogEvent) eventBase).eventCode)) {
        LogEvent logEvent = (LogEvent) eventBase;
        if (eventUptimeMs == logEvent.eventUptimeMs) {
          if (eventBase instanceof LogEvent) {
            bArr = ((LogEvent) eventBase).sourceExtension;
          } else {
            bArr = logEvent.sourceExtension;
          }
          // Arrays are compared by content, and two null arrays count as equal.
          if (java.util.Arrays.equals(sourceExtension, bArr)) {
            String str2 = logEvent.sourceExtensionJsonProto3;
            str = sourceExtensionJsonProto3;
            if (str == null ? str2 == null : str.equals(str2)) {
              if (timezoneOffsetSeconds == logEvent.timezoneOffsetSeconds) {
                NetworkConnectionInfo networkConnectionInfo = logEvent.networkConnectionInfo;
                NetworkConnectionInfo networkConnectionInfo2 = this.networkConnectionInfo;
                if (networkConnectionInfo2 == null ? networkConnectionInfo == null : networkConnectionInfo2.equals(networkConnectionInfo)) {
                  return true;
                }
              }
            }
          }
        }
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    long j = eventTimeMs;
    Integer num = eventCode;
    int i = 0;
    // Each field is XORed in and the running value multiplied by 1000003. A long folds to an int
    // by XORing its two halves, so 2^32 + 5 folds to 5 ^ 1 = 4. Null fields contribute 0.
    int hashCode = (((num == null ? 0 : num.hashCode()) ^ ((((int) (j ^ (j >>> 32))) ^ 1000003) * 1000003)) * 1000003) ^ ((int) (eventUptimeMs ^ (eventUptimeMs >>> 32)));
    int hashCode2 = (((hashCode * 1000003) ^ Arrays.hashCode(sourceExtension)) * 1000003) ^ (sourceExtensionJsonProto3 == null ? 0 : sourceExtensionJsonProto3.hashCode());
    long j2 = timezoneOffsetSeconds;
    // timezoneOffsetSeconds is folded the same way before the last multiply.
    int i2 = ((hashCode2 * 1000003) ^ ((int) (j2 ^ (j2 >>> 32)))) * 1000003;
    NetworkConnectionInfo networkConnectionInfo = this.networkConnectionInfo;
    if (networkConnectionInfo != null) {
      i = networkConnectionInfo.hashCode();
    }
    // Uses the same fields as equals, so equal events always hash alike.
    return i2 ^ i;
  }

  @Override
  public final String toString() {
    // The byte array prints by content rather than by identity.
    return "LogEvent{eventTimeMs=" + eventTimeMs + ", eventCode=" + eventCode + ", eventUptimeMs=" + eventUptimeMs + ", sourceExtension=" + Arrays.toString(sourceExtension) + ", sourceExtensionJsonProto3=" + sourceExtensionJsonProto3 + ", timezoneOffsetSeconds=" + timezoneOffsetSeconds + ", networkConnectionInfo=" + networkConnectionInfo + "}";
  }
}

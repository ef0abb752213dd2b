package ak.event;

/** Posted when the server's customer-service support changes; screens re-read AppConfigManager.isSupportCustomService(). */
public class CustomServiceSupportEvent {
}

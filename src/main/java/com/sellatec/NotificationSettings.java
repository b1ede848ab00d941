package com.sellatec;

/**
 * Hub name and listen connection string used by CustomParseService when registering the token.
 */
public class NotificationSettings {
    //Shared Access Signature (SAS) Connection String
    public static String HubListenConnectionString = "Endpoint=sb://push-namespace.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=<SHARED_ACCESS_KEY>";

    //Notification Hub Name
    public static String HubName = "<HUB_NAME>";
}

// Stand-in for the MeChat conversation settings.
package com.mechat.mechatlibrary;

public class MCOnlineConfig {
}

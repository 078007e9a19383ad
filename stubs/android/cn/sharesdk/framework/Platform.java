package cn.sharesdk.framework;

/** Stand-in for the ShareSDK library (not served by any registry here): only what this app calls (the type only). */
public class Platform {
}

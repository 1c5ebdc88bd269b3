package com.callelia.beautycamp.chat.runtimepermissions;

/**
 * Outcome of a runtime permission lookup: granted, denied, or not found.
 */
enum Permissions {
    GRANTED,    // 有权限
    DENIED,     //无权限
    NOT_FOUND   //权限没有找到
}

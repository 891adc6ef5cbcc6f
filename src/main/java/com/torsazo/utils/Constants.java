package com.torsazo.utils;

/**
 * SDK公共常量
 */
public interface Constants {
}

/*
 * Plain pair of public code and message fields, with no logic.
 */
package com.mideren.mideren.bootstrap.core;

public class ResultModel {
    public int code;
    public String msg;
}

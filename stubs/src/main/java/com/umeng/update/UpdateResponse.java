package com.umeng.update;

/** Stand-in for the update SDK's answer; the stand-in never has one. */
public class UpdateResponse {
}

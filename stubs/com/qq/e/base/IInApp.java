package com.qq.e.base;

// Stand-in for the host SDK's marker of activities that take in-app ad layers (no SDK here).
public interface IInApp {
}

package com.qq.e.base;

// Stand-in for the host SDK's marker of the game's own activities (no SDK here): the activities that implement it count as play time.
public interface IBase {
}

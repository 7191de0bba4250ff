/*
 * Stand-in for the RxFFmpeg library (not served by the registry): builds an ffmpeg argument list
 * that starts with "ffmpeg" and "-y".
 */
package io.microshow.rxffmpeg;

import java.util.ArrayList;
import java.util.List;

public class RxFFmpegCommandList {

    private final List<String> mCommands = new ArrayList<>();

    public RxFFmpegCommandList() {
        mCommands.add("ffmpeg");
        mCommands.add("-y");
    }

    public RxFFmpegCommandList append(String s) {
        mCommands.add(s);
        return this;
    }

    public String[] build() {
        return mCommands.toArray(new String[0]);
    }
}

package com.VelmeTec.media.audio;

public class AudioPlayer
{
}

/*
 * Holds per-launch extras: an output audio name, an input audio source path and opaque user data.
 * setAudioName checks any name that contains the separator: it must not be an existing file or
 * directory, and a missing parent folder is created. setAudioSource requires an existing regular
 * file. Both setters accept null or empty values without any check.
 */
package com.lanvatia.cube.param;

import com.lanvatia.cube.crash.InvalidAudioNameException;
import com.lanvatia.cube.crash.InvalidAudioSourceException;

import java.io.File;

public class LaunchExtension {

    private String audioName;

    private String audioSource;
    private Object userData;

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) throws InvalidAudioNameException {
        // A name without the separator is stored unchecked; for example, "rec.wav" is kept as is,
        // while "out/rec.wav" is checked and "out" is created if absent.
        if (null != audioName && !"".equals(audioName)) {
            if (audioName.contains(File.separator)) {
                File audioNameFile = new File(audioName);
                if (audioNameFile.isFile()) {
                    throw new InvalidAudioNameException("audio name already exists!");
                }else if(audioNameFile.isDirectory()){
                    throw new InvalidAudioNameException("audio name is a directory!");
                }else{
                    File parentFile = audioNameFile.getParentFile();
                    // A single name with a trailing separator has no parent: it lies in the working folder.
                    // This throws if the parent is missing and mkdirs fails.
                    if(null!=parentFile&&!parentFile.exists()&&!parentFile.mkdirs()){
                        throw new InvalidAudioNameException("audio path not exists!");
                    }
                }
            }
        }
        this.audioName = audioName;
    }

    public String getAudioSource() {
        return audioSource;
    }

    public void setAudioSource(String audioSource) throws InvalidAudioSourceException {
        // The field is assigned before validation, so it still holds the path when the exception
        // is thrown.
        this.audioSource = audioSource;
        if (null != audioSource && !"".equals(audioSource)) {
            File audioSourceFile = new File(audioSource);
            if (!audioSourceFile.exists() || !audioSourceFile.isFile()) {
                try {
                    // The stack trace is printed, and the same exception then reaches the caller.
                    throw new InvalidAudioSourceException("Audio source not exist!!!");
                } catch (InvalidAudioSourceException e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        }
    }

    public Object getUserData() {
        return userData;
    }

    /**
     * Stored as given and never read by this class.
     */
    public void setUserData(Object userData) {
        this.userData = userData;
    }

}

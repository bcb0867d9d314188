/*
 * Stand-in for the camera library's Configuration (com.github.florent37:camerafragment), which is
 * not served. Only the members the scan screens call.
 */
package com.github.florent37.camerafragment.configuration;

public class Configuration {

    public static final int CAMERA_FACE_REAR = 7;

    private int camera = CAMERA_FACE_REAR;

    public int getCamera() {
        return camera;
    }

    public static class Builder {
        private final Configuration configuration = new Configuration();

        public Builder setCamera(int camera) {
            configuration.camera = camera;
            return this;
        }

        public Configuration build() {
            return configuration;
        }
    }
}

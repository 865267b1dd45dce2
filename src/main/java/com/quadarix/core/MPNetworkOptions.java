package com.quadarix.core;

/**
 * Network timeout settings.
 */
public class MPNetworkOptions {
    private int connectionTimeout;
    private int readTimeout;

    /**
     * No checks are made on the values; any int, including zero or a negative, is kept as given.
     */
    public MPNetworkOptions( int connectionTimeout, int readTimeout ) {
        this.connectionTimeout = connectionTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * Get the connection timeout
     * @return the connection timeout
     */
    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    /**
     * Get the read timeout
     * @return the read timeout
     */
    public int getReadTimeout() {
        return readTimeout;
    }


    public static class Builder {
        /**
         * Unset values stay 0.
         */
        private int connectionTimeout;
        private int readTimeout;

        public MPNetworkOptions build() {
            return new MPNetworkOptions(
                    connectionTimeout,
                    readTimeout
            );
        }

        /**
         * Set the connection timeout
         * @param timeout the connection timeout
         * @return this for builder pattern, so that you can chain calls.
         */
        public Builder setConnectionTimeout( int timeout ) {
            connectionTimeout = timeout;
            return this;
        }

        /**
         * Set the read timeout
         * @param timeout the read timeout
         * @return this for builder pattern, so that you can chain calls.
         */
        public Builder setReadTimeout( int timeout ) {
            readTimeout = timeout;
            return this;
        }
    }
}

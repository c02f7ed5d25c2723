package com.melraro.base.widgets;

/**
 * Define the behavior of the Loading Layout.
 */
public interface ILoadingLayout {

    /**
     * States a pull-to-refresh layout is moved through via setState. LOADING is deprecated and
     * described the same as REFRESHING.
     */
    public enum State {

        /**
         * When the UI is in a none state.
         */
        NONE,

        /**
         * When the UI is in a reset state.
         */
        RESET,

        /**
         * When the UI is in a state which means that user is ready to do a pull
         * to refresh.
         */
        PULL_TO_REFRESH,

        /**
         * When the UI is in a state which means that user is release to refresh
         */
        RELEASE_TO_REFRESH,

        /**
         * When the UI is currently refreshing, caused by a pull gesture.
         */
        REFRESHING,

        /**
         * Deprecated. When the UI is currently refreshing, caused by a pull
         * gesture.
         */
        @Deprecated
        LOADING,

        /**
         * The only state without its own description.
         */
        NO_MORE_DATA
    }

    /**
     * The state has been changed.
     * 
     * @param state
     */
    public void setState(State state);

    public void onPull(float scaleOfLayout);

    public int getContentSize();

    /**
     * Get the current State for this view.
     */
    public State getState();

}

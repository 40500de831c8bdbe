package com.velmetia.site.util.viewutil;

/**
 * Thread abstraction created to change the execution context from any thread to any other thread.
 * Useful to encapsulate a UI Thread.
 */
public interface PostExecutionThread {
  void post(Runnable runnable) ;

  void post(Runnable runnable, long delayMillis) ;
}

/*
 * Queues Activity, Service and broadcast Intents in three FIFO lists so they can be fired later
 * from the application context. A caller puts an Intent, then calls the matching consume method,
 * which dispatches the oldest queued one or returns false when that queue is empty. Every queue
 * method synchronizes on the single instance, so puts and consumes from different threads do not
 * interleave. Of the three isXxxDelaying checks, only the activity one depends on state, reading
 * UserBehaviorHelper.chatRoomIng.
 */
package com.zenderix.xinghe.helper;

import android.content.Intent;

import com.zenderix.xinghe.utils.Utils;

import java.util.LinkedList;

/**
 * 功能：处理延迟的Intent
 */

public class DelayIntentDispatcher {
    private static volatile DelayIntentDispatcher mDelayIntentDispatcher;

    private LinkedList<Intent> activityList;
    private LinkedList<Intent> serviceList;
    private LinkedList<Intent> broadcastList;

    private DelayIntentDispatcher() {
        activityList = new LinkedList<>();
        serviceList = new LinkedList<>();
        broadcastList = new LinkedList<>();
    }

    public static DelayIntentDispatcher getInstance(){
        if(mDelayIntentDispatcher==null){
            synchronized (DelayIntentDispatcher.class){
                if (mDelayIntentDispatcher==null){
                    mDelayIntentDispatcher=new DelayIntentDispatcher();
                }
            }
        }

        return mDelayIntentDispatcher;
    }




    public synchronized void putDelayActivity(Intent intent){
        activityList.add(intent);
    }

    public synchronized boolean consumeDelayActivity(){
        // poll removes the head, so each call dispatches at most one Intent; draining the queue
        // takes repeated calls until false comes back.
        Intent intent = activityList.poll();
        if (intent == null) {
            return false;
        }
        // Starting an Activity from the application context rather than an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Utils.getApp().startActivity(intent);
        return true;
    }

    public synchronized boolean isActivityDelaying(){
        return UserBehaviorHelper.chatRoomIng;
    }


    public synchronized void putDelayService(Intent intent) {
        serviceList.add(intent);
    }

    public synchronized boolean consumeDelayService() {
        Intent intent = serviceList.poll();
        if (intent == null) {
            return false;
        }
        Utils.getApp().startService(intent);
        return true;
    }

    public synchronized boolean isServiceDelaying() {
        return false;
    }




    public synchronized void putDelayBroadcast(Intent intent) {
        broadcastList.add(intent);
    }

    public synchronized boolean consumeDelayBroadcast() {
        Intent intent = broadcastList.poll();
        if (intent == null) {
            return false;
        }
        Utils.getApp().sendBroadcast(intent);
        return true;
    }

    public synchronized boolean isBroadcastDelaying() {
        return false;
    }

}

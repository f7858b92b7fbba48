package com.fenlevex.module.main;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;

import com.fenlevex.R;
import com.fenlevex.common.util.SharePreferenceUtil;

import java.util.Date;

//每天早上7点整发送每日一练通知
public class MessageService extends Service {
	
	private MessageThread messageThread = null;
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	
	//通知栏消息
    private int messageNotificationID = 1000;
    private Notification messageNotification = null;
    private NotificationManager messageNotificatioManager = null;

    private NotificationCompat.Builder mBuilder ;

    private SharePreferenceUtil share;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {       
        messageNotificatioManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        messageIntent = new Intent(this , ACT_Main.class);
        messagePendingIntent = PendingIntent.getActivity(this, 0, messageIntent, 0);
        mBuilder = new NotificationCompat.Builder(this);

        // One polling thread for the service; a further start command keeps the running one.
        if (messageThread == null) {
            messageThread = new MessageThread();
            messageThread.isRunning = true;
            messageThread.start();
        }

        // Assigned after the thread starts; the thread reads it only at 07:00, so it is set
        // well before first use.
        share = new SharePreferenceUtil(getApplicationContext());
        
        return super.onStartCommand(intent, flags, startId);
    }
    
    @Override
    public void onDestroy() {
        // Lets the loop exit after its current one-second sleep.
        messageThread.isRunning = false;
        super.onDestroy();
    }
    
    class MessageThread extends Thread{
        /**
         * Written from the service's main thread and read by this loop; volatile, so the loop sees
         * the change after its current sleep.
         */
        public volatile boolean isRunning = true;

        /** The day of the month of the last 07:00 check, so each day is checked once. */
        private int checkedDay;
        
        public void run(){
            while(isRunning){
                try{
                    // Polls once a second; the first wake-up within 07:00 of a day notifies, all
                    // fields read from one instant.
                    Thread.sleep(1000);
                    Date now = new Date();
                    if (now.getHours() == 7 && now.getMinutes() == 0 && now.getDate() != checkedDay){//每天早上7点整提示
                        checkedDay = now.getDate();
                        //保存提示如果有则显示，无则隐藏
                        if (share.getBoolean("my_info")){//早上七点的
                            mBuilder.setContentTitle("山东教师招聘考试")
                                    .setContentText("又可以每日一练啦！！")
                                    .setContentIntent(messagePendingIntent)
                                    .setTicker("通知来啦")//全屏显示的通知带内容
                                    .setWhen(System.currentTimeMillis())//通知时间
                                    .setPriority(Notification.PRIORITY_DEFAULT)//设置该通知优先级
                                    .setAutoCancel(true)//当点击了通知后，点击通知栏是否消失
                                    .setOngoing(false)
                                    .setDefaults(Notification.DEFAULT_VIBRATE)//使用系统默认的振动效果
                                    .setSmallIcon(R.drawable.ic_guide_logo);// 每个 Notification 必须要有图标
                            messageNotificatioManager.notify(messageNotificationID, mBuilder.build());

                            messageNotificationID++;
                        }
                    }
                }catch (InterruptedException e) {
                	e.printStackTrace();
                }
            }
        }
    }
}

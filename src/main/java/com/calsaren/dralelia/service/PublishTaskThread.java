/*
 * One loop both consumes and idles. Each pass takes at most one task from the head of
 * MqttService.mPublishTasks, and an empty queue sends the thread into a timed wait on its own
 * monitor, where MqttService's notify lands. Only the task's oid reaches the request, and way is
 * always "0".
 */
package com.calsaren.dralelia.service;

import com.dralelia.model.entity.PublishTask;

import net.tsz.afinal.http.AjaxParams;

/**
 * 发布线程: drains MqttService's queue of order tasks. Each task's order is asked for again
 * (order/listerorder, the order poll), and the answer only goes to MqttService.ajaxCallBack's log.
 * Waits on itself until MqttService queues a task and notifies it; ends when interrupted.
 */
class PublishTaskThread extends Thread {

    private final MqttService service;

    PublishTaskThread(MqttService service) {
        super("PublishTaskThread");
        this.service = service;
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            PublishTask task;
            synchronized (service.mPublishTasks) {
                // The queue's lock is held only for the poll and never across the request, so
                // other users of the queue wait for the poll alone.
                task = service.mPublishTasks.pollFirst();
            }
            if (task == null) {
                synchronized (this) {
                    try {
                        // The timeout makes the queue get checked again after
                        // MqttService.DELAY_MILLIS even when no notify arrives.
                        wait(MqttService.DELAY_MILLIS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            } else if (task.getOid() != null && !task.getOid().equals("")) {
                AjaxParams params = new AjaxParams();
                params.put("oid", task.getOid());
                params.put("way", "0");
                service.rManagerFinalRepeatedly.post("https://api.taxi-app.example/xxx/index.php/Sectionpa_v_1/order/listerorder",
                        params, MqttService.ajaxCallBack);
            }
        }
    }
}

/*
 * Runs queued Runnables on at most three worker threads that share one lock-free queue. Each
 * worker loops forever, polling the queue and running whatever task it takes.
 */
package com.sy.sdk.thread;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {
	
	ConcurrentLinkedQueue<Runnable> runnables=new ConcurrentLinkedQueue<Runnable>();
	int threadCount=3;
	AtomicInteger count=new AtomicInteger(0);
	
	public void createThread(){
		new Thread(){
			public void run() {
				while(true){
					if(runnables.size()>0){
						Runnable runnable = runnables.poll();
						// poll can still return null when another worker took the last task after
						// the size check.
						if(runnable!=null){
							runnable.run();
						}
					}
				}
			};
		}.start();
	}
	
	public void execute(Runnable runnable){
		runnables.add(runnable);
		// A worker starts for each of the first threadCount tasks. count begins at 0.
		if(count.getAndIncrement()<threadCount){
			createThread();
		}
	}
	
}

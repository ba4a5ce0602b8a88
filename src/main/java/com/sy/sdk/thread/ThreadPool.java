package com.sy.sdk.thread;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {
	
	LinkedList<Runnable> runnables=new LinkedList<Runnable>();
	int threadCount=3;
	AtomicInteger count=new AtomicInteger(threadCount);
	
	public void createThread(){
		new Thread(){
			public void run() {
				// Each worker loops forever, taking tasks from the head of the shared list in FIFO
				// order and running them on its own thread.
				while(true){
					if(runnables.size()>0){
						Runnable remove = runnables.remove();
						if(remove!=null){
							remove.run();
						}
					}
				}
			};
		}.start();
	}
	
	public void execute(Runnable runnable){
		runnables.add(runnable);
		// A worker starts only while the incremented count stays below threadCount. count begins
		// at threadCount.
		int andIncrement=count.incrementAndGet();
		if(andIncrement<threadCount){
			createThread();
		}
	}
	
}

/*
 * Wraps a Swing Timer whose listener is this object. initTimer sets the period from a frequency in
 * ticks per second, start and stop act only when the state changes, and each tick calls the empty
 * actionPerformed.
 */
package fr.ralbetor.timer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class DAnimatorApplicationTimer implements ActionListener {
  
  private Timer timer = new Timer(0, this);
  
  public DAnimatorApplicationTimer() {
    super();
  }
  
  public void initTimer(int freq) {
    int delay;
    
    if (freq > 0) {
      // Integer division gives the period in milliseconds: freq 10 gives 100, freq 3 gives 333,
      // and any freq above 1000 gives 0.
      delay = 1000 / freq;
    } else {
      delay = 100;
    }
    
    timer.setDelay(delay);
    // Coalescing merges ticks that queue up while the event thread is busy into one.
    timer.setCoalesce(true);
    
  }
  
  public void startAnimation() {
    if (!timer.isRunning()) {
      timer.start();
      
    }
  }
  
  public void stopAnimation() {
    if (timer.isRunning()) {
      timer.stop();
    }
  }
  
  public void actionPerformed(ActionEvent e) {
    
  }
  
  public boolean isRunning() {
    return timer.isRunning();
  }
  
  public static void main(String[] args) {
    DAnimatorApplicationTimer animator = null;
    
    animator = new DAnimatorApplicationTimer();
    // Sets a 10 Hz timer (100 ms) and starts it; main returns straight after the start.
    animator.initTimer(10);
    
    animator.startAnimation();
  }
}

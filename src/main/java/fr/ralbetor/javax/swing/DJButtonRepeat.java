package fr.ralbetor.javax.swing;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * This button is a special JButton, which repeats the firing of its action event as long as
 * it is pressed.
 *
 */

public class DJButtonRepeat extends DJButton implements MouseListener
{
	
	/** Utility timer to simulate auto-repeat. */
	Timer timer=null;
		
	/** Delay before first repeat in milliseconds. */
	int initDelayMS=800;
	
	/** Repeat delay in milliseconds. */
	int delayMS=10;

	
	/**
	 * Burst sizes grow with hold time: after firstMax ticks each tick fires pas+1 events, after
	 * secondMax 4*pas+1, after thirdMax 8*pas+1. With pas=5 that is 1, 6, 21 and 41 events per
	 * tick.
	 */
	int pas=5;
	int firstMax=20;
	int secondMax=40;
	int thirdMax=60;
	
	
		
	/** 
	 * Default constructor.
	 */
	public DJButtonRepeat()
	{
		super();
		// The button listens to its own mouse events; without this registration the repeat timer
		// is never started or stopped.
		addMouseListener(this);
	}
	
	/**
	 * Construct a DJButtonRepeat with the given icon.
	 */
	public DJButtonRepeat(Icon icon)
	{
		super(icon);
		addMouseListener(this);
	}
	
	/**
	 * Construct a DJButtonRepeat with the given text.
	 */
	public DJButtonRepeat(String text)
	{
		super(text);
		addMouseListener(this);
	}
	
	/**
	 * Construct a DJButtonRepeat with the given action.
	 */
	public DJButtonRepeat(Action a)
	{
		super(a);
		addMouseListener(this);
	}
	
	/**
	 * Construct a DJButtonRepeat with the given text and icon.
	 */
	public DJButtonRepeat(String text, Icon icon)
	{
		super(text,icon);
		addMouseListener(this);
	}
	
	
	/**
	 * Set the button's initial delay in milliseconds.
	 */
	public void setInitialDelay(int initDelayMS)
	{
		if (initDelayMS < 0)
		{
			throw new IllegalArgumentException("Invalid initial delay: " + initDelayMS);
		}
		this.initDelayMS = initDelayMS;
	}
	
	/**
	 * Return the button's initial delay in milliseconds.
	 */
	public int getInitialDelay()
	{
		return initDelayMS;
	}
	
		
	/** 
	 * Set the button's delay in milliseconds between reporting button
	 * presses.
	 */
	public void setDelay(int delayMS)
	{
		if (delayMS < 0)
		{
			throw new IllegalArgumentException("Invalid delay: " + delayMS);
		}
		this.delayMS = delayMS;
	}
	
	/** 
	 * Return the button's delay in milliseconds between reporting button
	 * presses.
	 */
	public int getDelay()
	{
		return delayMS;
	}
	
	/**
	 * Handle mouse events.
	 */
	public void mouseClicked(MouseEvent e)
	{
	}
	
	/** Handle mouse events.
	 * @param e
	 */
	public void mousePressed(MouseEvent e)
	{
		if (!isEnabled() || !SwingUtilities.isLeftMouseButton(e)) return;
		if (timer != null) timer.stop();
		ListenAction la=new ListenAction();
		// Each press builds a fresh ListenAction, so its tick count starts at zero and every hold
		// begins with single events.
		timer = new Timer(delayMS, la);
		// The first tick waits initDelayMS, later ticks come every delayMS.
		timer.setInitialDelay(initDelayMS);
		timer.start();
	}
	
	
	/** Handle mouse events.
	 * @param e
	 */
	public void mouseReleased(MouseEvent e)
	{
			if (timer != null)
			{
				// Releasing or leaving the button both end the repeat; the timer is dropped so a
				// later press starts from a clean state.
				timer.stop();
			}
			timer=null;
	}
	
	/** Handle mouse events.
	 * @param e
	 */
	public void mouseEntered(MouseEvent e)
	{
	}
	
	/** Handle mouse events.
	 * @param e
	 */
	public void mouseExited(MouseEvent e)
	{
		if (timer != null)
		{
			timer.stop();
		}
		timer=null;
	}	
	
	private class ListenAction implements ActionListener
	{  
		long nb=0;
		
		public ListenAction()
		{       
		}       
		
		public void actionPerformed(ActionEvent e)
		{       
			act();
		}       
		
		void act()
		{
			int repeat=0;
			// Thresholds are checked in rising order, so the last true test wins and sets the
			// largest burst.
			if (nb>firstMax) repeat=pas;
			if (nb>secondMax) repeat=4*pas;
			if (nb>thirdMax) repeat=(8*pas);
					
			// The loop body always runs once, so repeat=0 still fires one event and repeat=n fires
			// n+1.
			do
			{
				// The button's own handler passes the event on to the listeners with the button as
				// its source.
				ActionEvent ae=new ActionEvent((Object)this,ActionEvent.ACTION_PERFORMED,getActionCommand());
				// Events go straight to actionListener, bypassing the button's normal press path.
				actionListener.actionPerformed(ae);        
			}
			while (--repeat>=0);
			// The count advances after the burst, so the first burst change happens on tick
			// firstMax+2.
			nb++;
		}        
	}
	
	
	/**
	 * Provides a simple GUI test scenario.
	 */
	public static void main(String[] args)
	{
		final DJButtonRepeat b;
		JFrame f=new JFrame();
		JPanel p=new JPanel();
		p.setLayout(new FlowLayout(FlowLayout.CENTER));
		f.setSize(200,200);
		b=new DJButtonRepeat("GO!");
		b.setInitialDelay(2000);
		b.setDelay(1000);
		b.addActionListener(
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						System.out.println("go");
					}
					
				});
		b.setSize(10,20);
		p.add(b);
		f.getContentPane().add(p);
		f.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				System.out.println("closed !!!!!!");
				b.removeMouseListener(b);
				System.exit(0);
			}
		}
		);
		f.show();
	}
	
}

/*
 * Walks a Swing component tree, registering the consumers of each DataItemViewer found with this
 * consumer and collecting Pluggable objects. visit sorts each node, starts a new traversal for
 * children that a ConsumerContainer exposes, and passes viewers to doVisit. The collected
 * pluggables are plugged in infobusJoined and unplugged in infobusLeaving, which also removes
 * every registered consumer. Pluggables found after the bus is joined are only plugged at the next
 * join.
 */
package fr.ralbetor.infobus;

import fr.ralbetor.application.errtrace.Trace;
import fr.ralbetor.ibviewer.ConsumerContainer;
import fr.ralbetor.javax.swing.ComponentTreeVisitor;
import fr.ralbetor.javax.swing.DJTabbedPane;
import fr.ralbetor.javax.swing.RecursiveComponentTreeTraversal;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.infobus.InfoBus;
import javax.infobus.InfoBusMembershipException;
import javax.swing.JComponent;

public class SwingPlugger extends BasicDataConsumer implements ComponentTreeVisitor
{

	/**
	 * Client property key read as a Boolean. Boolean.TRUE on a DJTabbedPane makes visit treat the
	 * pane like any other component, and on an UnPluggable JComponent it cancels the UnPluggable
	 * handling. Absent or false keeps the default, and a non-Boolean value fails the cast.
	 */
	public static final String TRAVERSE_PROPERTY = "fr.ralbetor.infobus.SwingPlugger.traverse";

	/**
	 * Created on the first find, so null means nothing was collected. traverse never clears it, so
	 * repeated traversals add to the same list, and the bus callbacks walk it in insertion order.
	 */
	private Vector pluggables = null;
	/**
	 * Root of the last traverse call, compared in visit so that a Pluggable UnPluggable root is
	 * not collected.
	 */
	private Component startNode;

	public SwingPlugger()
	{
		super();
	}

	public SwingPlugger(String initialBusName)
	{
		super(initialBusName);
	}

	/**
	 * scanne un arbre swing abritant des vues de dataItem et des tableModele
	 * porteurs de dataItem; le bus doit ètre connecté (infobusJoined) pour que
	 * les données soient mises à jour
	 */
	public void traverse(Component startNode)
	{
		this.startNode = startNode;
		doTraverse(startNode);
	}

	private void doTraverse(Component nodeToTraverse)
	{
		// A fresh traversal each call, so children exposed by a container are walked on their own
		// with this same visitor.
		RecursiveComponentTreeTraversal tc = new RecursiveComponentTreeTraversal(this);
		tc.traverse(nodeToTraverse);
	}

	/**
	 * Returns true at once, without reaching the viewer check, for a null node, a DJTabbedPane not
	 * flagged with TRAVERSE_PROPERTY, an UnPluggable that is not Pluggable, and a non-root
	 * Pluggable UnPluggable. Of these, only the last is collected. Every other node goes through
	 * the container, Pluggable and viewer checks and returns false.
	 */
	public boolean visit(Component c)
	{
		if (c == null)
		{
			return true;
		}

		if (c instanceof DJTabbedPane)
		{
			DJTabbedPane tp = (DJTabbedPane) c;
			Boolean ignoreDJTabbedPane = (Boolean) tp.getClientProperty(TRAVERSE_PROPERTY);
			if ((ignoreDJTabbedPane != null) && (ignoreDJTabbedPane.booleanValue()))
			{
				// ignore
			} else
			{
				// navigue
				return true;
			}
		}

		boolean ignorePluggable = false;
		boolean isUnPluggable = false;
		// An UnPluggable JComponent whose TRAVERSE_PROPERTY is true drops back to ordinary
		// handling below.
		if (c instanceof UnPluggable)
		{
			isUnPluggable = true;
			if (c instanceof JComponent)
			{
				Boolean ignoreUnpluggable = (Boolean) ((JComponent) c).getClientProperty(TRAVERSE_PROPERTY);
				if ((ignoreUnpluggable != null) && (ignoreUnpluggable.booleanValue()))
				{
					isUnPluggable = false;
				}
			}
		}
		if (isUnPluggable)
		{
			if (c instanceof Pluggable)
			{
				// The root still goes through the container and viewer checks; only its collection
				// as a pluggable is skipped.
				if (c == startNode)
				{
					// contrairement aux autres pluggables considéré pour
					// déconnexion, celui-ci ne sera pas reconnecté
					ignorePluggable = true;
				} else
				{
					if (pluggables == null)
					{
						pluggables = new Vector();
					}
					pluggables.add(c);
					return true;
				}
			} else
			{
				return true;
			}
		}
		// Each exposed object is handled by kind. A Component gets its own traversal, any other
		// DataItemViewer is registered directly, and a Pluggable is collected once because of the
		// contains check.
		if (c instanceof ConsumerContainer)
		{
			Object[] visitables = ((ConsumerContainer) c).getVisitable();
			if (visitables != null)
			{
				for (int j = 0; j < visitables.length; j++)
				{
					Object o = visitables[j];
					if (o instanceof Component)
					{
						// Children exposed by the container are traversed separately; a Component
						// that is also Pluggable is not added a second time below.
						doTraverse((Component) o);
					} else
					{
						if (o instanceof DataItemViewer)
						{
							doVisit((DataItemViewer) o);
						}
					}
					if (o instanceof Pluggable)
					{
						if (pluggables == null)
						{
							pluggables = new Vector();
						}
						if (!pluggables.contains(o))
						{
							pluggables.add(o);
						}
					}
				} // end for
			}
		}
		if ((!ignorePluggable) && (c instanceof Pluggable))
		{
			if (pluggables == null)
			{
				pluggables = new Vector();
			}
			pluggables.add(c);
		}
		if (c instanceof DataItemViewer)
		{
			doVisit((DataItemViewer) c);
		}
		return false;
	}

	/**
	 * Registers the viewer's consumers through addDataItemConsumer in array order and logs their
	 * local and absolute names when IB tracing is on. A null array is only logged and gives false;
	 * an empty array gives true with nothing added.
	 */
	protected boolean doVisit(DataItemViewer c)
	{
		DataItemConsumer[] items = c.getDataItemConsumers();
		if (items == null)
		{
			if (Trace.isLogging(Trace.LOGMASK_IB))
			{
				Trace.logIb("consommateurs non trouvé pour : " + c.getClass().getName());
			}
			return false;
		} else
		{
			for (int i = 0; i < items.length; i++)
			{
				addDataItemConsumer(items[i]);
				if (Trace.isLogging(Trace.LOGMASK_IB))
				{
					DataItemConsumer item = items[i];
					Trace.logIb("SwingPlugger : "
							+ c.getClass().getName()
							+ " : "
							+ item.getDataItemName()
							+ " -> "
							+ item.getDataItemNameAbs());
				}
			}
			return true;
		}
	}

	/**
	 * Two passes in collection order: plug(relativeItemBasePath, false) on each pluggable before
	 * the superclass joins, then plug(relativeItemBasePath, true) after. With no pluggables, only
	 * the superclass join runs.
	 */
	protected void infobusJoined(InfoBus ib) throws InfoBusMembershipException
	{
		if (pluggables != null)
		{
			Enumeration e = pluggables.elements();
			while (e.hasMoreElements())
			{
				Pluggable p = (Pluggable) e.nextElement();
				p.plug(relativeItemBasePath, false);
			}
		}
		super.infobusJoined(ib);
		if (pluggables != null)
		{
			Enumeration e = pluggables.elements();
			while (e.hasMoreElements())
			{
				Pluggable p = (Pluggable) e.nextElement();
				p.plug(relativeItemBasePath, true);
			}
		}
	}

	/**
	 * Mirrors infobusJoined. It calls unplug(false) on each pluggable, leaves through the
	 * superclass, removes every consumer still registered, then calls unplug(true).
	 */
	protected void infobusLeaving(InfoBus ib) throws InfoBusMembershipException
	{
		if (pluggables != null)
		{
			Enumeration e = pluggables.elements();
			while (e.hasMoreElements())
			{
				Pluggable p = (Pluggable) e.nextElement();
				p.unplug(false);
			}
		}
		super.infobusLeaving(ib);

		// collecte tous les consommateurs encore enregistrés

		Iterator itall = itemConsumersByItemName.values().iterator();
		Vector allDataItem = new Vector();
		while (itall.hasNext())
		{
			ArrayList itemconsumers = (ArrayList) itall.next();
			Iterator it = itemconsumers.iterator();
			while (it.hasNext())
			{
				allDataItem.add(it.next());
			}
		}
		// remove all consumers
		Object[] tab = allDataItem.toArray();
		// Removal works from the copied array, so the map's lists are not changed while they are
		// being iterated above.
		for (int i = 0; i < tab.length; i++)
		{
			removeDataItemConsumer((DataItemConsumer) tab[i]);
		}

		if (pluggables != null)
		{
			Enumeration e = pluggables.elements();
			while (e.hasMoreElements())
			{
				Pluggable p = (Pluggable) e.nextElement();
				p.unplug(true);
			}
		}
	}

}

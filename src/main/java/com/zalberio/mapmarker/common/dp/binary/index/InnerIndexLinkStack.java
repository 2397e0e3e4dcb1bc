/*
 * A last-in first-out stack of links held as a chain of nodes, each new node pointing at the
 * previous top.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

public class InnerIndexLinkStack {

	private StackItem top = null;

	public void push(InnerIndexLink link){
		top = new StackItem(link,top);
	}

	/**
	 * Returns null instead of throwing when the stack is empty.
	 */
	public InnerIndexLink pop(){
		InnerIndexLink returnValue = null;
		StackItem popItem = null;
		if(!isEmpty()){
			popItem = top;
			top = popItem.getLastItem();
			returnValue = popItem.getValue();
		}
		return returnValue;
	}

	public boolean isEmpty(){
		return top == null;
	}

	private static class StackItem{

		private InnerIndexLink link;
		private StackItem next;

		public StackItem(InnerIndexLink link, StackItem next){
			this.link = link;
			this.next = next;
		}

		public InnerIndexLink getValue(){
			return link;
		}

		public StackItem getLastItem(){
			return next;
		}
	}
}

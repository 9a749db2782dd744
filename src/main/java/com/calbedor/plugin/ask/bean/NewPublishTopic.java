/*
 * Groups a topic's main part, its cards and its class ids into one Serializable object for
 * publishing. topicclass starts as an empty list. topicmain and topiccards stay null until they
 * are set.
 */
package com.calbedor.plugin.ask.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class NewPublishTopic implements Serializable {

	private static final long serialVersionUID = 1L;

	private NewTopicMain topicmain;

	private ArrayList<NewTopicCard> topiccards;

	private ArrayList<Integer> topicclass = new ArrayList<Integer>();

	public NewTopicMain getTopicmain() {
		return topicmain;
	}

	public void setTopicmain(NewTopicMain topicmain) {
		this.topicmain = topicmain;
	}

	public ArrayList<NewTopicCard> getTopiccards() {
		return topiccards;
	}

	public void setTopiccards(ArrayList<NewTopicCard> topiccards) {
		this.topiccards = topiccards;
	}


	public ArrayList<Integer> getTopicclass() {
		return topicclass;
	}

	public void setTopicclass(ArrayList<Integer> topicclass) {
		this.topicclass = topicclass;
	}

}

/*
 * Models a chat segment as a graph of nodes keyed by string ID and tracks the user's position in
 * it. Jackson builds it through the annotated constructor, which also acts on the rest of the
 * response: it stores the segment ID, hands background tasks to ActivityUtils, posts any
 * notification, sets the current mission and applies changed settings. A placeholder start node
 * points at startNodeId, and Node.init resolves each node's child IDs against the shared map on
 * first use. moveToNode steps only to a resolved child of the current node and appends its ID to
 * the ConversationPath.
 */
package com.fenmero.meadowlark2.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fenmero.meadowlark2.LarkApplication;
import com.fenmero.meadowlark2.RxBus;
import com.fenmero.meadowlark2.model.command.Command;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.fenmero.meadowlark2.utility.ActivityUtils;
import com.fenmero.meadowlark2.utility.UserUtils;

import app.input.ErrorLogConsumer;

import io.reactivex.internal.functions.Functions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class Conversation {

	@JsonProperty("conversationSessionId")
	private int sessionId;

	/**
	 * Shared by all nodes: init looks child IDs up here, and initHelper copies each found key into
	 * that node's id.
	 */
	private final Map<String, Node> nodes;

	/**
	 * init runs on each call but does nothing once children is set, so later calls just return the
	 * node.
	 */
	public Node getCurrentNode() {
		if (currentNode != null) {
			currentNode.init(this);
		}
		return currentNode;
	}

	private Node currentNode;

	private final ConversationPath path;

	public ConversationPath getPath() {
		return path;
	}

	public int getSessionId() {
		return sessionId;
	}

	@JsonCreator
	public Conversation(
			@JsonProperty("conversationSegmentId") int segmentId,
			@JsonProperty("backgroundTasks") List<BackgroundTask> tasks,
			@JsonProperty("startNodeId") String startNodeId,
			@JsonProperty("nodes") Map<String, Node> nodes,
			@JsonProperty("notification") InAppNotification notification,
			@JsonProperty("currentMission") MissionsOverview.Mission currentMission,
			@JsonProperty("changedSettingsJson") Map<String, Object> changedSettings) {
		// Stored on every deserialization through apply, which saves in the background.
		UserUtils.getAppPreferences().edit().putLong("mostRecentConversationId", segmentId).apply();
		ActivityUtils.handleBackgroundTasks(LarkApplication.instance, tasks);
		if (notification != null) {
			RxBus.post(notification);
		}
		if (currentMission != null) {
			UserUtils.setCurrentMission(currentMission);
		}
		// Settings change only for a non-empty map; the web view is then reinitialized, and its
		// errors go to ErrorLogConsumer instead of being thrown.
		if (changedSettings != null && changedSettings.size() > 0) {
			UserUtils.getSettingsTemplate().getKeyProperties();
			UserUtils.setPreferences(changedSettings);
			UserUtils.initializeWebView(LarkApplication.instance).subscribe(Functions.EMPTY_ACTION, ErrorLogConsumer.instance);
		}
		this.path = new ConversationPath(segmentId);
		this.nodes = nodes;
		// The start node has type TYPE_LARK, no text, a null id and the single child ID
		// startNodeId; if that ID is missing from nodes it ends up with no children.
		currentNode = new Node(Collections.singletonList(startNodeId));
		currentNode.init(this);
	}

	/**
	 * Node does not override equals, so contains matches only the same instance resolved from the
	 * nodes map; any other node is logged and ignored, leaving currentNode and path unchanged.
	 */
	public void moveToNode(Node node) {
		if (currentNode.getChildren().contains(node)) {
			node.init(this);
			currentNode = node;
			path.add(currentNode.id);
		} else {
			Object[] objArr = new Object[0];
			Timber.w("Ignoring move to node with ID: " + node.id, objArr);
		}
	}

	@Override
	public String toString() {
		try {
			// Any failure, including while serializing nodes, comes back as a message string
			// instead of an exception.
			return "conversationSegmentId:" + path.getSegmentId() + ", nodes" + ServerInterface.getObjectMapper().writeValueAsString(nodes);
		} catch (Exception e) {
			return "Exception " + e.toString() + " in convo.toString()";
		}
	}

	public static class DebugInfo {
		@JsonProperty("tagNames")
		private List<String> tagNames;
		@JsonProperty("analyticsTagNames")
		private List<String> analyticsTagNames;
	}

	public static class Node implements Serializable {
		/**
		 * The no-argument constructor that Jackson uses always sets TYPE_LARK; the other codes
		 * come from the typed constructors.
		 */
		public static final int TYPE_LARK = 0;
		public static final int TYPE_LOADING = 2;
		public static final int TYPE_SEPARATOR = 4;
		public static final int TYPE_USER = 1;
		@JsonProperty("attachment")
		private Attachment attachment;
		/**
		 * Null until init runs; hasChildren, hasHiddenChild and needsInput treat null as no
		 * children.
		 */
		private List<Node> children;
		@JsonProperty("childrenIds")
		private List<String> childrenIds;
		@JsonProperty("command")
		private Command command;
		@JsonProperty("convoBreak")
		private boolean conversationBreak;
		@JsonProperty("debugInfo")
		private DebugInfo debugInfo;
		@JsonProperty("hidden")
		private boolean hidden;
		private String id;
		@JsonProperty("input")
		private Input input;
		@JsonProperty("syncData")
		private boolean syncData = true;
		@JsonProperty("text")
		private String text;
		private final int type;

		@JsonCreator
		public Node() {
			this.type = 0;
		}

		/**
		 * Code-built nodes start with an empty, non-null children list, so init never fills it and
		 * moveToNode cannot leave them.
		 */
		public Node(int type, String text) {
			this.type = type;
			this.text = text;
			childrenIds = new ArrayList<>();
			children = new ArrayList<>();
		}

		public Node(int type, String text, Input input) {
			this.type = type;
			this.text = text;
			this.input = input;
			childrenIds = new ArrayList<>();
			children = new ArrayList<>();
		}

		private Node(List<String> childrenIds) {
			this();
			this.childrenIds = childrenIds;
		}

		/**
		 * Resolution happens once, since a non-null children list is never rebuilt. Unknown IDs
		 * are logged and dropped, so IDs [a, b, c] with b absent give children [a, c]. A JSON node
		 * without childrenIds keeps null there and throws NullPointerException.
		 */
		private void init(Conversation conversation) {
			if (children == null) {
				if (childrenIds.isEmpty()) {
					children = Collections.emptyList();
				} else if (childrenIds.size() == 1) {
					Node child = initHelper(conversation, childrenIds.get(0));
					children = child != null ? Collections.singletonList(child) : Collections.emptyList();
				} else {
					children = new ArrayList<>();
					for (String childId : childrenIds) {
						Node child2 = initHelper(conversation, childId);
						if (child2 != null) {
							children.add(child2);
						}
					}
				}
			}
		}

		private Node initHelper(Conversation conversation, String id) {
			Node child = conversation.nodes.get(id);
			if (child != null) {
				child.id = id;
			} else {
				Object[] objArr = new Object[]{id};
				Timber.d("Could not find node with ID %s.", objArr);
			}
			return child;
		}

		public List<String> getAnalyticsTags() {
			if (debugInfo == null || debugInfo.analyticsTagNames == null) {
				return Collections.emptyList();
			}
			return debugInfo.analyticsTagNames;
		}

		public Attachment getAttachment() {
			return attachment;
		}

		public List<Node> getChildren() {
			return children;
		}

		public Command getCommand() {
			return command;
		}

		public String getId() {
			return id;
		}

		public Input getInput() {
			return input;
		}

		public String getText() {
			return text;
		}

		public int getType() {
			return type;
		}

		public boolean hasAttachment() {
			return attachment != null;
		}

		public boolean hasChildren() {
			return (children == null || children.isEmpty()) ? false : true;
		}

		public boolean hasHiddenChild() {
			if (children == null) {
				return false;
			}
			for (Node child : children) {
				if (child.isHidden()) {
					return true;
				}
			}
			return false;
		}

		public boolean hasText() {
			return (text == null || text.isEmpty()) ? false : true;
		}

		public boolean isBlockingCommand() {
			return getCommand() != null && getCommand().isBlockingCommand();
		}

		public boolean isConversationBreak() {
			return conversationBreak;
		}

		public boolean isEmpty() {
			return attachment == null && command == null && !isConversationBreak() && !hasText() && !needsInput();
		}

		public boolean isHidden() {
			return hidden;
		}

		public boolean isSyncData() {
			return syncData;
		}

		public boolean needsInput() {
			if (children == null) {
				return false;
			}
			for (Node child : children) {
				if (child.getInput() != null) {
					return true;
				}
			}
			return false;
		}
	}
}

-- Stand-in for the app's XMPP server, not part of the app: XEP-0013 (flexible offline message
-- retrieval) over mod_offline's store, as Smack's OfflineMessageManager uses it (XmppConfig.initHistory):
-- disco (the feature, and the message count on the node), fetch (each stored message with its
-- <offline><item node/></offline> and delay, before the result) and purge. Prosody 0.12 has no such module.

local st = require "util.stanza";
local datetime = require "util.datetime";

local xmlns_offline = "http://jabber.org/protocol/offline";
local store = module:open_store("offline", "archive");

module:add_feature(xmlns_offline);

local function count(user)
	local n = 0;
	local data = store:find(user);
	for _ in data or function() end do n = n + 1; end
	return n;
end

local function node_info(event)
	if event.node ~= xmlns_offline then return; end
	local user = event.origin.username;
	event.exists = true;
	event.reply:tag("identity", { category = "automation", type = "message-list" }):up()
		:tag("feature", { var = xmlns_offline }):up()
		:tag("x", { xmlns = "jabber:x:data", type = "result" })
			:tag("field", { var = "FORM_TYPE", type = "hidden" }):text_tag("value", "http://jabber.org/protocol/offline"):up()
			:tag("field", { var = "number_of_messages" }):text_tag("value", tostring(user and count(user) or 0)):up()
		:up();
end
module:hook("account-disco-info-node", node_info);
module:hook("host-disco-info-node", node_info);

module:hook("iq/self/"..xmlns_offline..":offline", function(event)
	local origin, stanza = event.origin, event.stanza;
	local query = stanza.tags[1];
	if query:get_child("fetch") then
		local data = store:find(origin.username);
		for key, message, when in data or function() end do
			message = st.clone(message);
			message.attr.to = origin.full_jid;
			message:tag("delay", { xmlns = "urn:xmpp:delay", from = module.host, stamp = datetime.datetime(when) }):up();
			message:tag("offline", { xmlns = xmlns_offline }):tag("item", { node = key }):up():up();
			origin.send(message);
		end
	end
	if query:get_child("purge") then
		store:delete(origin.username);
	end
	origin.send(st.reply(stanza));
	return true;
end);

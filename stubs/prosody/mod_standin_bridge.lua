-- Stand-in for the app's XMPP server, not part of the app: tells the stand-in chat API
-- (stubs/standin/ChatApi.java, on 127.0.0.1:8086 while it runs) what the XMPP server sees, as the
-- real chat API reads it from the XMPP server's database: each message a user sends (for the
-- history search) and each session that starts or ends (for the online state). Nothing is
-- waited for; when the stand-in is not running the posts fail and are dropped.

local http = require "net.http";
local json = require "util.json";
local jid_split = require "util.jid".split;

local url = module:get_option_string("standin_chat_url", "http://127.0.0.1:8086/chat/api/standin/xmpp");

local function post(event)
	http.request(url, { method = "POST", body = json.encode(event),
		headers = { ["Content-Type"] = "application/json" } }, function() end);
end

local function sent(event)
	local stanza = event.stanza;
	local body = stanza:get_child_text("body");
	local type = stanza.attr.type;
	if body and (type == "chat" or type == "groupchat") and event.origin.username then
		post({ event = "message", from = event.origin.username, to = (jid_split(stanza.attr.to)),
			muc = type == "groupchat", body = body });
	end
end
module:hook("pre-message/bare", sent);
module:hook("pre-message/full", sent);

module:hook("resource-bind", function(event) post({ event = "online", user = event.session.username }); end);
module:hook("resource-unbind", function(event) post({ event = "offline", user = event.session.username }); end);

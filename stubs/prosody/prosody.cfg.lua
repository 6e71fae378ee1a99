-- Stand-in XMPP server for the app's chat (ChatService, XmppConfig): Debian's prosody 0.12, not part of the app.
-- Start it with stubs/prosody/start.sh. prosody and prosodyctl run from the project folder, and the
-- paths below are taken from there. Data, pid and log go under target/prosody (not tracked).

local project = require "lfs".currentdir()
run_as_root = true
data_path = project.."/target/prosody/data"
pidfile = "prosody.pid" -- in data_path
log = { { levels = { min = "info" }, to = "file", filename = project.."/target/prosody/prosody.log" } }
plugin_paths = { project.."/stubs/prosody" }
certificates = project.."/target/prosody/data" -- none: plain connections only

-- Plain TCP on 7073 (XmppConfig: SecurityMode.disabled), SASL PLAIN allowed without TLS.
c2s_ports = { 7073 }
c2s_interfaces = { "127.0.0.1" }
s2s_ports = { }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"
storage = "internal"

modules_enabled = {
	"roster"; "saslauth"; "disco"; "ping"; "presence"; "message"; "iq";
	"offline";           -- stores messages for users without an available resource
	"offline_retrieval"; -- XEP-0013 fetch and purge over that store (mod_offline_retrieval.lua here)
	"standin_bridge";    -- messages and sessions to the stand-in chat API (mod_standin_bridge.lua here)
	"posix";
}
modules_disabled = { "tls"; "s2s"; "dialback"; "carbons"; "smacks"; "limits" }

VirtualHost "xmpp.server.example"

-- Rooms are persistent and public, and keep their recent messages (history with "since" on join).
Component "conference.xmpp.server.example" "muc"
	modules_enabled = { "muc_mam"; "muc_roomconfig_fields" } -- mod_muc_roomconfig_fields.lua here
	muc_room_locking = false
	muc_room_default_persistent = true
	muc_room_default_public = true
	muc_room_default_history_length = 50
	max_history_messages = 200
	muc_log_by_default = true
	muc_log_expires_after = "never"

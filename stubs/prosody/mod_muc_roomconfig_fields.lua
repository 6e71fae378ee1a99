-- Stand-in XMPP server for the app's chat (stubs/prosody), not part of the app: the room
-- configuration form also offers XEP-0045's muc#roomconfig_allowinvites and
-- muc#roomconfig_passwordprotectedroom, which XmppConfig.createRoom answers (prosody 0.12 names the
-- first {http://prosody.im/protocol/muc}roomconfig_allowmemberinvites and has no second; a form
-- without them makes the app's answer fail, and the room keeps no name).

module:hook("muc-config-form", function(event)
	table.insert(event.form, {
		name = "muc#roomconfig_allowinvites";
		type = "boolean";
		label = "Allow occupants to invite others";
		value = event.room:get_allow_member_invites();
	});
	table.insert(event.form, {
		name = "muc#roomconfig_passwordprotectedroom";
		type = "boolean";
		label = "Password required to enter";
		value = event.room:get_password() ~= nil;
	});
end, 90-4);

module:hook("muc-config-submitted/muc#roomconfig_allowinvites", function(event)
	if event.room:set_allow_member_invites(event.value) then
		event.status_codes["104"] = true;
	end
end);

module:hook("muc-config-submitted/muc#roomconfig_passwordprotectedroom", function(event)
	if not event.value and event.room:set_password(nil) then
		event.status_codes["104"] = true;
	end
end);

#!/usr/bin/env bash
# Writes the placeholder art of the controls that show nothing but a picture: the shape and colour that tell it
# (and its states) apart, and the word that says what it does (tools/placeholder.py). Run from the project folder.
set -euo pipefail
cd "$(dirname "$0")/.."
p() { python3 tools/placeholder.py "src/main/res/$1.png" "$2" "$3" "$4" "$5"; }
# title bars: dark on the security mode's light bar, light (_unse) on the plain mode's blue bar
p drawable/ic_menu 00796B 56x28 square Menu
p drawable/ic_menu_unse A7FFEB 56x28 square Menu
p drawable/ic_search 6A1B9A 56x28 disc Search
p drawable/ic_search_unse E1BEE7 56x28 disc Search
p drawable/ic_main_plus 2E7D32 56x28 plus Add
p drawable/ic_main_plus_unse C8E6C9 56x28 plus Add
p drawable/ic_other_op E65100 56x28 triangle More
p drawable/ic_other_op_unse FFE0B2 56x28 triangle More
p drawable/ic_share AD1457 56x28 diamond Share
p drawable/ic_share_unse F8BBD0 56x28 diamond Share
p drawable/ic_web_close C62828 56x28 cross Close
p drawable/ic_web_close_unse FFCDD2 56x28 cross Close
p drawable/ic_back_white FFF59D 56x28 left Back
p drawable/ic_back_dark 333333 56x28 disc Back
p drawable/ic_arrow_left FFFFFF 56x28 disc Back
p drawable/ic_more_dots EEEEEE 56x28 disc More
p drawable/ic_delete_row E53935 56x28 disc Delete
p drawable/ic_set_expiry C8E6C9 56x28 disc Expiry
# the security key: plain and security mode
p drawable/main_akey 1F6FB2 96 disc Key
p drawable/main_akey_security 2E9E5B 96 disc Key
p drawable/unstable_online_plain 999999 56x28 disc Key
p drawable/unstable_online_sec 22AA44 56x28 disc Key
# side menu, bot and channel info
p drawable/ic_qr_code FFB300 72x28 square "QR code"
p drawable/ic_modify 4FC3F7 56x28 diamond Edit
# a contact's profile: one button a way to reach them
p drawable/ic_send_wechat 1E88E5 72x28 disc WeChat
p drawable/ic_send_bd 1E88E5 72x28 disc BD
p drawable/ic_send_thuraya 1E88E5 72x28 disc Thuraya
p drawable/ic_send_whatsapp 1E88E5 72x28 disc WhatsApp
p drawable/ic_send_phone 1E88E5 72x28 disc Phone
p drawable/ic_send_email 1E88E5 72x28 disc Email
# rows and labels
p drawable/ic_label_delete CC3333 48x20 disc Delete
p drawable/ic_input_clear 9E9E9E 56x28 disc Clear
p drawable/ic_password_hide 777777 56x28 disc Show
p drawable/ic_password_show 2E9E5B 56x28 disc Hide
# the chat's input bar, its face panel and tools
p drawable/ic_chat_voice 26A69A 56x28 disc Voice
p drawable/ic_chat_emoji FFCA28 56x28 disc Emoji
p drawable/ic_chat_plus 5C6BC0 56x28 disc Tools
p drawable/ic_menu_closed 90A4AE 56x28 disc Menu
p drawable/ic_menu_open 607D8B 56x28 disc Menu
p drawable/ic_tab_faces 4CE444 56x28 disc Faces
p drawable/emoticon_add 43A047 48 disc Add
p mipmap/emoticon_add 43A047 48 disc Add
p drawable/emoji_delete_default 323286 48 disc Delete
p drawable/ic_tool_burn F4511E 56x28 disc Burn
p drawable/ic_tool_file 6D4C41 56x28 disc File
p drawable/ic_tool_image 8E24AA 56x28 disc Picture
p drawable/ic_tool_noshot 546E7A 56x28 disc "No shot"
p drawable/ic_tool_photo 3949AB 56x28 disc Photo
p drawable/ic_tool_video D81B60 56x28 disc Video
p drawable/ic_satellite_signal 00897B 56x28 disc Signal
p drawable/ic_satellite_info 00897B 56x28 disc Info
p drawable/ic_satellite_send 00897B 56x28 disc Send
p drawable/ic_satellite_auto 00897B 56x28 disc Auto
# dialogs and single screens
p drawable/ic_red_packet_close 8C2A20 56x28 disc Close
p drawable/ic_red_packet_open F2C14E 48 disc Open
p drawable/ic_intro_setting 8A8A8A 72x28 disc Settings
p drawable/ic_sign_rank E0A020 56x28 disc Rank

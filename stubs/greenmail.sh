#!/usr/bin/env bash
# Starts GreenMail (com.icegreen:greenmail-standalone, from Maven Central), the mail server that the
# mail jobs send to on this machine: SMTPS on 127.0.0.1:3465 and IMAP on 127.0.0.1:3143, with the
# user crypt, password secret, address crypt@localhost (the login of configurationPref.properties).
# Its self-signed certificate is left in target/greenmail.p12 (password changeit): start the program
# with -DtrustStore=target/greenmail.p12 (see README) so that it trusts it.
set -e
cd "$(dirname "$0")/.."
mvn -q dependency:copy -Dartifact=com.icegreen:greenmail-standalone:2.1.13 -DoutputDirectory=target
(cd target && jar xf greenmail-standalone-2.1.13.jar greenmail.p12)
exec java -Dgreenmail.setup.test.smtps -Dgreenmail.setup.test.imap -Dgreenmail.hostname=127.0.0.1 \
  -Dgreenmail.users=crypt:secret@localhost -jar target/greenmail-standalone-2.1.13.jar

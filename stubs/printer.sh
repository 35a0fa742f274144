#!/usr/bin/env bash
# Stand-in for the ward's default printer: CUPS with the cups-pdf virtual printer, which writes
# each job as a PDF in the printing user's ~/PDF. Run as root.
set -euo pipefail
apt-get update -q
DEBIAN_FRONTEND=noninteractive apt-get install -y -q cups cups-bsd printer-driver-cups-pdf
pgrep -x cupsd >/dev/null || cupsd
until lpstat -r >/dev/null 2>&1; do sleep 1; done
lpadmin -p PDF -v cups-pdf:/ -E -P /usr/share/ppd/cups-pdf/CUPS-PDF_opt.ppd
lpadmin -d PDF

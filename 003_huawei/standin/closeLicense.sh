#!/bin/bash
# Stand-in for the executor's bin/closeLicense.sh (shipped with the executor's installation, which
# this tree lacks), which switches off the manager's licence check. A licence stand-in always
# refuses.
echo "the manager's licence check stays on" >&2
exit 1
